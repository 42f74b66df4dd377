// Stand-in for the IDE's FilePath: a path in the version-controlled tree, existing or not.
package com.intellij.openapi.vcs

import com.intellij.openapi.vfs.VirtualFile
import java.io.File

interface FilePath {
  val path: String
  val name: String
  val isDirectory: Boolean
  val ioFile: File
  val virtualFile: VirtualFile?
}
