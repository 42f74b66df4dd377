package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance

/** A change review suggestion. */
data class SuggestionModel(
    val id: String,
    val summary: String,
    val fixPrompt: String,
    val description: String,
    val importance: Importance,
    val locations: List<ChangeReviewData.CodeLocation> = emptyList(),
    val reviewComment: String? = null,
    val replyToThreadId: String? = null,
    val targetCodePreview: String? = null,
) {
  /** The reviewer comment when it is not blank, otherwise the description. */
  val defaultRemoteComment: String
    get() = reviewComment?.takeIf(String::isNotBlank) ?: description
}
