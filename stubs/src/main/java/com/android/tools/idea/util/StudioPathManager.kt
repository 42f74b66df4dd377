// Stand-in for the IDE's StudioPathManager: whether the IDE runs from its source tree (never here).
package com.android.tools.idea.util

import java.nio.file.Files
import java.nio.file.Path

object StudioPathManager {
  /** The host runs from built classes, never from an IDE source checkout. */
  @JvmStatic
  fun isRunningFromSources(): Boolean = false

  /** [path] under the source root (the system property `studio.source.root`), or null when there is none or it is missing. */
  @JvmStatic
  fun resolvePathFromSourcesRoot(path: String): Path? =
    System.getProperty("studio.source.root")?.let { Path.of(it).resolve(path) }?.takeIf { Files.exists(it) }
}
