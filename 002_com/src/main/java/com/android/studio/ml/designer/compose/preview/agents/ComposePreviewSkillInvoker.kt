package com.android.studio.ml.designer.compose.preview.agents

import com.android.tools.idea.common.error.Issue
import com.android.tools.idea.studiobot.Blob
import com.android.tools.idea.uibuilder.visual.visuallint.VisualLintRenderIssue
import com.intellij.openapi.vfs.VirtualFile

/**
 * Starts the Compose preview agents: each call opens a conversation that asks the agent to follow
 * one of the bundled Compose preview skills.
 */
interface ComposePreviewSkillInvoker {
  /** Makes the current preview look like [targetImage]. */
  fun invokeMatchUiToTargetImage(targetImage: Blob)

  /** Changes the current preview (or its sub-component) as [userQuery] asks. */
  fun invokeChangeUi(userQuery: String)

  /** Writes code for the screen in [targetImage], into [sourceFile] when given. */
  fun invokeScreenToCode(targetImage: Blob, sourceFile: VirtualFile?, usesCompose: Boolean)

  /** Fixes the visual-lint issues of [composableName] in [filePath]. */
  fun invokeFixVisualLintIssues(
    composableName: String,
    filePath: String,
    initialVisualLintIssues: List<VisualLintRenderIssue>,
  )

  /** Fixes the render [issues] of the preview. */
  fun invokeFixRenderIssues(issues: List<Issue>)

  /** Generates previews for [composableFunctionNames] in [sourceFile]. */
  fun invokeGenerateComposePreview(sourceFile: VirtualFile, composableFunctionNames: List<String>)
}
