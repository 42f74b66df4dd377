// Stand-in for the IDE's CurrentContentRevision: the file as it is on disk now.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vcs.FilePath

class CurrentContentRevision(override val file: FilePath) : ContentRevision {
  override val content: String?
    get() = file.ioFile.takeIf { it.isFile }?.readText()

  override val revisionNumber: String
    get() = "current"
}
