// Stand-in for the IDE's CheckinEnvironment: schedules new files for addition to the VCS.
package com.intellij.openapi.vcs.checkin

import com.intellij.openapi.vfs.VirtualFile

interface CheckinEnvironment {
  /** Adds [files] to the VCS index; returns the failures. */
  fun scheduleUnversionedFilesForAddition(files: List<VirtualFile>): List<Exception>?
}
