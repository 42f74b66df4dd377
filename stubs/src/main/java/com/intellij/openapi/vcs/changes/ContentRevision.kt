// Stand-in for the IDE's ContentRevision: one side of a change, a file at some revision.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.vcs.FilePath

interface ContentRevision {
  /** The text of the file at this revision, or null when it has none. */
  val content: String?
  val file: FilePath
  val revisionNumber: String
}
