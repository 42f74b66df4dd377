// Stand-in for the IDE's journey result views: a screenshot, a horizontal carousel and a compact result of one action.
package com.android.tools.idea.testartifacts.instrumented.testsuite.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.dp
import com.android.tools.idea.testartifacts.instrumented.testsuite.model.JourneyActionArtifacts
import java.io.File
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.skia.Image as SkiaImage

/** The image at [screenshotPath], or nothing when it can't be read. */
@Composable
fun JourneyScreenshot(modifier: Modifier = Modifier, screenshotPath: String) {
  val bitmap: ImageBitmap? = remember(screenshotPath) {
    runCatching { SkiaImage.makeFromEncoded(File(screenshotPath).readBytes()).toComposeImageBitmap() }.getOrNull()
  }
  if (bitmap != null) Image(bitmap, contentDescription = null, modifier = modifier)
  else Box(modifier)
}

/** [itemCount] pages side by side, [visibleItems] at a time, scrolled by [listState]. */
@Composable
fun Carousel(
  modifier: Modifier = Modifier,
  itemCount: Int,
  listState: LazyListState,
  selectedIndex: Int?,
  visibleItems: Int,
  content: @Composable (index: Int) -> Unit,
) {
  LazyRow(modifier, state = listState, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    items(itemCount) { index ->
      Box(Modifier.fillParentMaxWidth(1f / visibleItems.coerceAtLeast(1))) { content(index) }
    }
  }
}

/** One action's result: its position, the screenshot and the recorded text. */
@Composable
fun JourneysResultsViewCompact(
  modifier: Modifier = Modifier,
  journeyActionArtifacts: JourneyActionArtifacts,
  actionIndex: Int,
  actionsCount: Int,
  forceUserInteract: Boolean,
) {
  Column(modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
    Text("Step ${actionIndex + 1} of $actionsCount")
    journeyActionArtifacts.screenshotImage?.let { JourneyScreenshot(Modifier.weight(1f, fill = false), it) }
    journeyActionArtifacts.description?.let { Text(it) }
    journeyActionArtifacts.reasoning?.let { Text(it) }
  }
}
