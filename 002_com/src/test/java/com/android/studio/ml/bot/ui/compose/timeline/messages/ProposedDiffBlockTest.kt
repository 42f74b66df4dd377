/*
 * Checks that applyUnifiedDiff places a pure insertion hunk after the line its header names.
 */
package com.android.studio.ml.bot.ui.compose.timeline.messages

import org.junit.Assert.assertEquals
import org.junit.Test

class ProposedDiffBlockTest {
  @Test
  fun pureInsertionHunkInsertsAfterItsLine() {
    assertEquals("a\nb\nx\nc", applyUnifiedDiff("a\nb\nc", listOf("--- f.kt", "+++ f.kt", "@@ -2,0 +3 @@", "+x")))
  }
}
