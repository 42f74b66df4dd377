package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.agent.tools.SectionUpdate
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import org.junit.Assert.assertEquals
import org.junit.Test

class ChangeReviewDocumentMutatorTest {
  private fun review(description: String) =
    ChangeReviewData(ChangeReviewData.Summary(description), emptyList(), ChangeReviewAgentMode.REVIEW_CHANGES)

  @Test
  fun answeredCommentReplacesTheCommentedBlockOrListItem() {
    val doc = "Intro paragraph.\n\n- first\n- second\n  1. nested\n\nLast."
    fun apply(targetId: String, content: String) =
      ChangeReviewDocumentMutator.updateDocumentSections(review(doc), listOf(SectionUpdate(targetId, content))).summary?.description

    // A whole block, a top-level item keeping its marker, and an item of a nested numbered list.
    assertEquals("New intro.\n\n- first\n- second\n  1. nested\n\nLast.", apply("overview_block_0", "New intro."))
    assertEquals("Intro paragraph.\n\n- changed\n- second\n  1. nested\n\nLast.", apply("overview_block_1_item_u_0", "changed"))
    assertEquals("Intro paragraph.\n\n- first\n- second\n  1. renumbered\n\nLast.", apply("overview_block_1_item_u_1_o_0", "renumbered"))
    // An index or path that does not fit the document leaves it unchanged.
    assertEquals(doc, apply("overview_block_7", "x"))
    assertEquals(doc, apply("overview_block_1_item_u_5", "x"))
  }
}
