/*
 * Maps a `TestStatus` to a 16 dp indicator. Each branch sets a test tag that UI tests can query.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.journeys.TestStatus
import org.jetbrains.jewel.ui.component.CircularProgressIndicator

/** The status of an action's last run: nothing, a ring (scheduled), a spinner, or a green, red or grey dot. */
@Composable
fun TestResultIcon(modifier: Modifier = Modifier, testStatus: TestStatus) {
  when (testStatus) {
    // `NONE` still reserves the 16 dp slot, under its own test tag, so the row keeps the same
    // width whether or not a result is shown.
    TestStatus.NONE -> Spacer(modifier.size(16.dp).testTag(JourneyEditorLayoutTags.Action.testResultSpacer))
    TestStatus.LOADING -> CircularProgressIndicator(modifier.size(16.dp).testTag(JourneyEditorLayoutTags.Action.testResult))
    else -> {
      // Any status other than `PASSED` and `FAILED` reaching this branch, such as `SCHEDULED`,
      // gets the grey colour.
      val color = when (testStatus) {
        TestStatus.PASSED -> Color(0xFF5FB865)
        TestStatus.FAILED -> Color(0xFFE55765)
        else -> Color(0xFF8C8C8C)
      }
      Canvas(modifier.size(16.dp).testTag(JourneyEditorLayoutTags.Action.testResult)) {
        // The 2 px inset keeps the 2 px ring stroke, which is centred on the radius, inside the
        // canvas. For example, a canvas 16 px across gives radius 6, and the ring's outer edge
        // reaches 7.
        val radius = size.minDimension / 2f - 2f
        if (testStatus == TestStatus.SCHEDULED) drawCircle(color, radius, style = Stroke(width = 2f))
        else drawCircle(color, radius)
      }
    }
  }
}
