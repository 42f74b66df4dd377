// Stand-in for the IDE's commit dialog/tool window: the changes shown and those included.
package com.intellij.vcs.commit

import com.intellij.openapi.vcs.changes.Change

interface CommitWorkflowUi {
  fun getDisplayedChanges(): List<Change>

  fun getIncludedChanges(): List<Change>
}
