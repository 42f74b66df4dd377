// Stand-in for the IDE's PathEnvironmentVariableUtil: finds programs on the PATH.
package com.intellij.execution.configurations

import java.io.File

object PathEnvironmentVariableUtil {
  /** The first executable file called [fileBaseName] in a PATH directory, or null. */
  @JvmStatic
  fun findInPath(fileBaseName: String): File? =
    System.getenv("PATH").orEmpty().split(File.pathSeparatorChar).asSequence()
      .filter { it.isNotEmpty() }
      .map { File(it, fileBaseName) }
      .firstOrNull { it.isFile && it.canExecute() }
}
