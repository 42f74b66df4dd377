// Stand-in for Jewel's scrollable containers: content in a scroll state with a scrollbar.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** [content] scrolls vertically with [scrollState]; a scrollbar sits at the end edge. */
@Composable
fun VerticallyScrollableContainer(
  modifier: Modifier = Modifier,
  scrollState: ScrollState = rememberScrollState(),
  content: @Composable () -> Unit,
) {
  Box(modifier) {
    Box(Modifier.verticalScroll(scrollState)) { content() }
    VerticalScrollbar(rememberScrollbarAdapter(scrollState), Modifier.align(Alignment.CenterEnd).fillMaxHeight())
  }
}

/** [content] scrolls horizontally with [scrollState]; a scrollbar sits at the bottom edge. */
@Composable
fun HorizontallyScrollableContainer(
  modifier: Modifier = Modifier,
  scrollState: ScrollState = rememberScrollState(),
  content: @Composable BoxScope.() -> Unit,
) {
  Box(modifier) {
    Box(Modifier.horizontalScroll(scrollState), content = content)
    HorizontalScrollbar(rememberScrollbarAdapter(scrollState), Modifier.align(Alignment.BottomCenter).fillMaxWidth())
  }
}

/** [content] (a lazy list using [scrollState]) with a vertical scrollbar at the end edge. */
@Composable
fun VerticallyScrollableContainer(
  scrollState: LazyListState,
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) {
  Box(modifier) {
    content()
    VerticalScrollbar(rememberScrollbarAdapter(scrollState), Modifier.align(Alignment.CenterEnd).fillMaxHeight())
  }
}
