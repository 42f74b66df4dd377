package com.android.studio.ml.designer.compose.preview

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.util.concurrency.annotations.RequiresReadLock

/**
 * Base class for actions that invoke AI to generate Compose Previews for given functions, applying
 * pre-filtering for files and functions where previews can't be added.
 */
@Suppress("UnstableApiUsage")
abstract class GenerateComposePreviewBaseAction(
    text: String,
    private val previewGenerator: ComposePreviewGenerator,
) : AnAiAction(text) {

    /**
     * Background update thread, so update may call the read-locked target lookup below instead of
     * doing it on the UI thread.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        super.update(e)
        // This only narrows the base decision: anything the superclass hid or disabled stays that
        // way. Otherwise it is enabled only with a project and at least one target.
        if (!e.presentation.isEnabledAndVisible) return
        e.presentation.isEnabled =
            e.project != null && getTargetComposableFunctions(e).isNotEmpty()
    }

    /** Returns a list of composable functions for the data context of the given action event. */
    @RequiresReadLock protected abstract fun getTargetComposableFunctions(e: AnActionEvent): List<TargetComposable>

    /** Generates Compose Previews for the given composable functions. */
    fun generateComposePreviews(e: AnActionEvent, composableFunctions: List<TargetComposable>) {
        previewGenerator.generatePreviews(e.getDataContext(), composableFunctions)
    }
}
