package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * A run of the content pane: its leading text elements (the subtitle) and the code elements that
 * follow them.
 */
class ReviewSubgroup(val textElements: List<ContentPaneModel>, codeElements: List<ContentPaneModel>) {
  /** The code elements, in order. */
  val codeElements: List<ContentPaneModel.Code> = codeElements.filterIsInstance<ContentPaneModel.Code>()

  /** Ids of the text elements, then of the code elements. */
  val elementIds: List<String> = textElements.map { it.id } + this.codeElements.map { it.id }
}
