// Stand-in for the IDE's ApplicationInfo: the host's name and version.
package com.intellij.openapi.application

/**
 * These are fixed strings, while the IDE's class reads its product information.
 */
open class ApplicationInfo protected constructor() {
  open val versionName: String get() = "Host"
  open val fullVersion: String get() = "1.0"
  open val majorVersion: String get() = "1"
  open val minorVersion: String get() = "0"
  open val fullApplicationName: String get() = "$versionName $fullVersion"
  open val build: String get() = "HOST-1.0"

  companion object {
    private val instance = ApplicationInfo()

    @JvmStatic fun getInstance(): ApplicationInfo = instance
  }
}
