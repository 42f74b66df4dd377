/*
 * Generates Compose previews by handing the current file and the chosen composable names to a
 * skill invoker. If the data context has no project or no virtual file, it returns without doing
 * anything.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.designer.compose.preview.ComposePreviewGenerator
import com.android.studio.ml.designer.compose.preview.TargetComposable
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext

@StabilityInferred(parameters = 1)
class SkillBasedComposePreviewGenerator : ComposePreviewGenerator {

  override fun generatePreviews(
    dataContext: DataContext,
    targetComposables: List<TargetComposable>,
  ) {
    val project = dataContext.getData(CommonDataKeys.PROJECT) ?: return
    val sourceFile = dataContext.getData(CommonDataKeys.VIRTUAL_FILE) ?: return
    // Only the composable names go to the invoker; the rest of each TargetComposable is not used.
    val targetComposableNames = targetComposables.map { it.composableName }
    val skillInvoker = ComposePreviewSkillInvokerImpl(project, null)
    // The invoker gets the source file and the names, in the same order as targetComposables.
    @Suppress("BlockingMethodInNonBlockingContext")
    skillInvoker.invokeGenerateComposePreview(sourceFile, targetComposableNames)
  }
}
