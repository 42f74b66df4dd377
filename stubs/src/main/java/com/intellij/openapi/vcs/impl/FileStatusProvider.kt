// Stand-in for the IDE's FileStatusProvider extension: overrides the VCS status shown for a file.
package com.intellij.openapi.vcs.impl

import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VirtualFile

interface FileStatusProvider {
  fun getFileStatus(virtualFile: VirtualFile): FileStatus?
}
