package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * One lazy-list item of a review card: the first segment carries the card's text, every segment at
 * most one code hunk. All segments of a card share [cardKey]; [key] is unique in the list.
 */
data class ReviewCardSegment(
  val cardKey: String,
  val key: String,
  val textElements: List<ContentPaneModel>,
  val codeElement: ContentPaneModel.Code?,
  val isFirstInCard: Boolean,
  val isLastInCard: Boolean,
)
