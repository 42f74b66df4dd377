// Stand-in for the IDE's Change: a file's before and after revision.
package com.intellij.openapi.vcs.changes

class Change(val beforeRevision: ContentRevision?, val afterRevision: ContentRevision?) {
  enum class Type { MODIFICATION, NEW, DELETED, MOVED }

  val type: Type
    get() =
      when {
        beforeRevision == null -> Type.NEW
        afterRevision == null -> Type.DELETED
        beforeRevision.file.path != afterRevision.file.path -> Type.MOVED
        else -> Type.MODIFICATION
      }

  override fun toString(): String = "Change(${beforeRevision?.file} -> ${afterRevision?.file})"
}
