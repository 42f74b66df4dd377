// Stand-in for the IDE's extension point that adds a quick fix to Gradle build errors and a link to sync errors.
package com.android.tools.idea.gradle.project.build.events

import com.android.tools.idea.gradle.project.sync.idea.issues.DescribedBuildIssueQuickFix
import com.android.tools.idea.project.hyperlink.SyncMessageHyperlink
import com.android.tools.idea.project.messages.SyncMessage
import com.intellij.build.events.BuildEvent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

interface GradleErrorQuickFixProvider {
  fun createBuildIssueAdditionalQuickFix(buildEvent: BuildEvent, taskId: ExternalSystemTaskId): DescribedBuildIssueQuickFix?

  fun createSyncMessageAdditionalLink(
    syncMessage: SyncMessage,
    affectedModules: List<Module>,
    buildFileMap: Map<Module, VirtualFile>,
    rootProjectPath: String,
  ): SyncMessageHyperlink?

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<GradleErrorQuickFixProvider>("com.android.gradle.gradleErrorQuickFixProvider")
  }
}
