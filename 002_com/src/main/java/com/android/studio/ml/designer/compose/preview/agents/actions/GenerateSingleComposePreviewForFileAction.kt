package com.android.studio.ml.designer.compose.preview.agents.actions

import com.android.studio.ml.StudioGeminiBundle
import com.android.studio.ml.designer.compose.preview.GenerateComposePreviewBaseAction
import com.android.studio.ml.designer.compose.preview.TargetComposable
import com.android.studio.ml.designer.compose.preview.agents.SkillBasedComposePreviewGenerator
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.runReadAction

/** Generates previews for every `@Composable` function of the Kotlin file the event is on. */
class GenerateSingleComposePreviewForFileAction :
  GenerateComposePreviewBaseAction(
    StudioGeminiBundle.message("designer.action.generate.compose.previews"),
    SkillBasedComposePreviewGenerator(),
  ) {

  override fun getTargetComposableFunctions(e: AnActionEvent): List<TargetComposable> {
    val psiFile = getPsiFile(e) ?: return emptyList()
    if (!psiFile.name.endsWith(".kt")) return emptyList()
    return findComposableFunctions(psiFile.text ?: return emptyList()).map { TargetComposable(it) }
  }

  override fun performAiAction(e: AnActionEvent) {
    val targets = runReadAction { getTargetComposableFunctions(e) }
    generateComposePreviews(e, targets)
  }
}

/** Annotations, then optional modifiers, then `fun`, an optional receiver and the function name. */
private val ANNOTATED_FUNCTION_REGEX =
  Regex("""((?:@[\w.]+(?:\((?:"(?:\\.|[^"\\])*"|[^)"])*\))?\s+)+)(?:(?:private|internal|public|inline|suspend)\s+)*fun\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)\s*\(""")

/**
 * Names of the functions in the Kotlin [source] annotated `@Composable`, leaving out previews
 * (functions with a `@Preview`, `@…Preview` or `@Preview…` annotation, such as `@PreviewLightDark`) themselves.
 */
internal fun findComposableFunctions(source: String): List<String> =
  ANNOTATED_FUNCTION_REGEX.findAll(source)
    .filter { match ->
      val annotations = match.groupValues[1].split('@').map { it.trim().substringBefore('(') }
      annotations.any { it == "Composable" || it.endsWith(".Composable") } &&
        annotations.none { it.substringAfterLast('.').contains("Preview") }
    }
    .map { it.groupValues[2] }
    .distinct()
    .toList()
