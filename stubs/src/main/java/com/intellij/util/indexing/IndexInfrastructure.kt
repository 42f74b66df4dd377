// Stand-in for the IDE's IndexInfrastructure: the folders where file-based indexes keep their data.
package com.intellij.util.indexing

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

object IndexInfrastructure {
  /** `<system folder>/index/<index name>`. */
  @JvmStatic
  fun getIndexRootDir(indexName: ID<*, *>): Path = PathManager.getSystemDir().resolve("index").resolve(indexName.getName().lowercase())
}
