package com.google.tools.aiplugin.editor.changereview.editor

import com.android.studio.ml.bot.ui.compose.StudioBotComposePanel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.project.DumbAwareAction
import java.awt.BorderLayout
import javax.swing.JPanel

internal class ChangeReviewComponent(private val viewModel: ChangeReviewViewModel) :
  JPanel(BorderLayout()) {
  init {
    // Focusable so the shortcuts registered on this panel can fire while it holds focus.
    isFocusable = true
    val changeReviewComposePanel = StudioBotComposePanel(viewModel.parentDisposable) {
      ChangeReview(viewModel = viewModel)
    }
    add(changeReviewComposePanel, BorderLayout.CENTER)

    // Wheel events are consumed so they are not passed on beyond this panel.
    addMouseWheelListener { event ->
      event.consume()
    }

    // Uses the IDE's existing key bindings; if an action is absent, the empty set leaves the
    // command unbound. Registration ends when parentDisposable is disposed.
    DumbAwareAction.create { viewModel.navigationController.selectNext() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("NextDiff")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
    DumbAwareAction.create { viewModel.navigationController.selectPrevious() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("PreviousDiff")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
    DumbAwareAction.create { viewModel.navigationController.toggleCurrentItemReviewed() }
      .registerCustomShortcutSet(
        ActionManager.getInstance().getAction("sml.KeepChange")?.shortcutSet ?: CustomShortcutSet.EMPTY,
        this,
        viewModel.parentDisposable,
      )
  }
}
