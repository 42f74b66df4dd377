package com.android.studio.ml.vcs

import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change
import com.intellij.vcs.commit.CommitWorkflowUi
import java.nio.file.Paths

/** Turns the IDE's VCS changes into the [FileChange]s the assistant reviews. */
@Service(Service.Level.PROJECT)
class CodeChangeService(private val project: Project) {
  /**
   * One [FileChange] per change, with the diff between its before and after text. Changes whose
   * text cannot be read are left out.
   */
  fun fromChanges(changes: Collection<Change>): List<FileChange> =
    changes.mapNotNull { change ->
      val file = change.afterRevision?.file ?: change.beforeRevision?.file ?: return@mapNotNull null
      try {
        val before = change.beforeRevision?.content
        val after = change.afterRevision?.content
        FileChange(
          VCS_CHANGE_ID,
          Paths.get(file.path),
          file.virtualFile,
          getDiffInfo(before, after),
          change.beforeRevision == null,
          change.afterRevision == null,
        )
      } catch (e: Exception) {
        Logger.getInstance(CodeChangeService::class.java).warn("Cannot read the change of ${file.path}", e)
        null
      }
    }

  /** The changes shown in the commit UI, or only those included in the commit. */
  fun getFileChanges(commitWorkflowUi: CommitWorkflowUi, includedOnly: Boolean): List<FileChange> =
    fromChanges(if (includedOnly) commitWorkflowUi.getIncludedChanges() else commitWorkflowUi.getDisplayedChanges())

  companion object {
    /** The id the file changes of VCS changes carry in place of an agent invocation id. */
    const val VCS_CHANGE_ID = "vcs"

    fun getInstance(project: Project): CodeChangeService = project.service()
  }
}
