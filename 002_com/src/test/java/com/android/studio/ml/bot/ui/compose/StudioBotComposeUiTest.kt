/*
 * Checks that the query box's text area height bounds default to 50 and 200 dp and follow the
 * look-and-feel keys once they are set.
 */
package com.android.studio.ml.bot.ui.compose

import androidx.compose.ui.unit.dp
import javax.swing.UIManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The query box's text area bounds come from the look and feel, with fixed fallbacks. */
class StudioBotComposeUiTest {
  @After
  fun tearDown() {
    // Putting null removes the keys, so later tests see the defaults again.
    UIManager.put("QueryBar.minTextAreaHeight", null)
    UIManager.put("QueryBar.maxTextAreaHeight", null)
  }

  @Test
  fun queryBoxHeightsFollowTheThemeOrFallBack() {
    val queryBox = StudioBotComposeUi.Timeline.QueryBox
    assertEquals(50.dp, queryBox.minTextAreaHeight())
    assertEquals(200.dp, queryBox.maxTextAreaHeight())
    // Plain Int values are read as dp.
    UIManager.put("QueryBar.minTextAreaHeight", 64)
    UIManager.put("QueryBar.maxTextAreaHeight", 320)
    assertEquals(64.dp, queryBox.minTextAreaHeight())
    assertEquals(320.dp, queryBox.maxTextAreaHeight())
  }
}
