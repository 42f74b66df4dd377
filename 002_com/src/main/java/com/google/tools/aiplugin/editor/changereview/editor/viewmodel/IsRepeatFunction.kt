/*
 * Wraps DiffRepeatIndex.isRepeat as a plain function value that says whether a snippet code
 * element counts as a repeat.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData

private class IsRepeatFunction(private val receiver: DiffRepeatIndex) : (ChangeReviewData.ThemeSnippetCodeElement) -> Boolean {
  override fun invoke(element: ChangeReviewData.ThemeSnippetCodeElement): Boolean = receiver.isRepeat(element)
}
