/*
 * Adds a quick fix to Gradle errors that forwards the error text to Studio Bot, both in build
 * output and in sync messages. For build events, only error-kind message events get a fix. The
 * task name, message, description and a source derived from the task type are packed into a
 * GradleErrorContext and wrapped in OpenStudioBotBuildIssueQuickFix. For sync messages, an
 * anonymous hyperlink uses the same link id and text, and on click it passes a context holding
 * only the message and the SYNC source to the shared companion runQuickFix.
 */
package com.android.studio.ml.gradle

import com.android.tools.idea.gradle.project.build.events.GradleErrorContext
import com.android.tools.idea.gradle.project.build.events.GradleErrorQuickFixProvider
import com.android.tools.idea.gradle.project.build.output.BuildOutputParserUtils
import com.android.tools.idea.gradle.project.sync.idea.issues.DescribedBuildIssueQuickFix
import com.android.tools.idea.project.hyperlink.SyncMessageHyperlink
import com.android.tools.idea.project.messages.SyncMessage
import com.google.wireless.android.sdk.stats.AndroidStudioEvent.GradleSyncQuickFix
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.MessageEvent
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskType
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class GeminiGradleQuickFixProvider : GradleErrorQuickFixProvider {

  override fun createBuildIssueAdditionalQuickFix(
    buildEvent: BuildEvent,
    taskId: ExternalSystemTaskId,
  ): DescribedBuildIssueQuickFix? {
    // Warnings, info and non-message events get no extra fix, and null tells the caller there is
    // nothing to add.
    if (buildEvent !is MessageEvent || buildEvent.kind != MessageEvent.Kind.ERROR) {
      return null
    }
    // parentId may be null, and it is replaced by an empty string before the task name is parsed
    // from it.
    val gradleTask = BuildOutputParserUtils.extractTaskNameFromId(buildEvent.parentId ?: "")
    val context = GradleErrorContext(
      gradleTask,
      buildEvent.message,
      buildEvent.description,
      extractSourceFromTaskId(taskId),
    )
    return OpenStudioBotBuildIssueQuickFix(context)
  }

  override fun createSyncMessageAdditionalLink(
    syncMessage: SyncMessage,
    affectedModules: List<Module>,
    buildFileMap: Map<Module, VirtualFile>,
    rootProjectPath: String,
  ): SyncMessageHyperlink {
    // The message text is captured when the link is created.
    val message = syncMessage.text
    // The link text is looked up once, when the link is built, through the shared provider.
    return object : SyncMessageHyperlink(OpenStudioBotBuildIssueQuickFix.studioBotAskLinkId,
                                         OpenStudioBotBuildIssueQuickFix.studioBotAskTextProvider.invoke()) {

      /**
       * No sync quick-fix ids are reported for this link.
       */
      override val quickFixIds: List<GradleSyncQuickFix> = listOf()

      override fun execute(project: Project) {
        OpenStudioBotBuildIssueQuickFix.runQuickFix(
          GradleErrorContext(
            null,
            message,
            null,
            GradleErrorContext.Source.SYNC,
          ),
          project,
        )
      }
    }
  }

  /**
   * Project resolution counts as sync and task execution counts as build. Any other task type
   * leaves the source null.
   */
  private fun extractSourceFromTaskId(taskId: ExternalSystemTaskId): GradleErrorContext.Source? {
    return when (taskId.type) {
      ExternalSystemTaskType.RESOLVE_PROJECT -> GradleErrorContext.Source.SYNC
      ExternalSystemTaskType.EXECUTE_TASK -> GradleErrorContext.Source.BUILD
      else -> null
    }
  }
}
