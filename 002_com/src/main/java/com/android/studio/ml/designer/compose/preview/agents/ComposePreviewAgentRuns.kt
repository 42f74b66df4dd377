package com.android.studio.ml.designer.compose.preview.agents

import com.android.tools.idea.studiobot.Blob
import com.intellij.openapi.vfs.VirtualFile

/**
 * Asks the agent for previews of [composableFunctionNames] in [sourceFile], following the
 * `compose-preview-generator` skill. The query names the file, so it carries a reference to it.
 */
internal suspend fun generateComposePreviewAgent(
  composableFunctionNames: List<String>,
  sourceFile: VirtualFile,
  invoker: ComposePreviewSkillInvokerImpl,
) {
  val query =
    "Generate Compose previews for ${composableFunctionNames.joinToString { "`$it`" }} in ${sourceFile.name}."
  val payload =
    listOfNotNull(invoker.createFileReferencePayload(query, sourceFile)) +
      invoker.createSkillPayload("compose-preview-generator")
  invoker.runAgent(query, emptyList(), payload)
}

/**
 * Asks the agent to write the screen shown in [targetImage], into [sourceFile] when one is given,
 * following the `compose-image-to-code` skill. Without Compose in the project the query says so,
 * so that the agent sets it up first.
 */
internal suspend fun screenToCodeAgent(
  sourceFile: VirtualFile?,
  usesCompose: Boolean,
  invoker: ComposePreviewSkillInvokerImpl,
  targetImage: Blob,
) {
  val target = sourceFile?.let { " in ${it.name}" } ?: " as a new screen"
  val composeNote = if (usesCompose) "" else " The project does not use Jetpack Compose yet: set it up first."
  val query = "Write the UI shown in the attached image with Jetpack Compose$target.$composeNote"
  val fileReference = sourceFile?.let { invoker.createFileReferencePayload(query, it) }
  val payload = listOfNotNull(fileReference) + invoker.createSkillPayload("compose-image-to-code")
  invoker.runAgent(query, listOf(targetImage), payload)
}
