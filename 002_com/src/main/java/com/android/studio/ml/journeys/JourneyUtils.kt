package com.android.studio.ml.journeys

import com.intellij.openapi.vfs.VirtualFile

/** Helpers for journey files (`NAME.journey.xml`). */
object JourneyUtils {
  const val JOURNEY_FILE_SUFFIX = ".journey.xml"

  fun isJourneyFile(file: VirtualFile): Boolean =
    !file.isDirectory && file.name.endsWith(JOURNEY_FILE_SUFFIX, ignoreCase = true)

  /** The name a new journey gets: the file name without its suffix, e.g. `login` for `login.journey.xml`. */
  fun getDefaultJourneyName(file: VirtualFile): String =
    file.name.let { if (it.endsWith(JOURNEY_FILE_SUFFIX, ignoreCase = true)) it.dropLast(JOURNEY_FILE_SUFFIX.length) else file.nameWithoutExtension }
}
