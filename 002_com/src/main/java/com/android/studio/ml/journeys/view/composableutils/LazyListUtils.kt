package com.android.studio.ml.journeys.view.composableutils

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/** Scrolls so that the item at [index] is fully visible, if it is not already. */
suspend fun LazyListState.ensureIndexVisible(index: Int) {
  val info = layoutInfo
  val item = info.visibleItemsInfo.firstOrNull { it.index == index }
  when {
    item == null -> scrollToItem(index)
    item.offset < info.viewportStartOffset -> scrollToItem(index)
    item.offset + item.size > info.viewportEndOffset ->
      scrollBy((item.offset + item.size - info.viewportEndOffset).toFloat())
  }
}

/**
 * Lets the item at [itemIndex] of a lazy list be dragged (after a long press) onto another row:
 * on release [onMove] gets the old and new index; [onUpdateHighlightState] tells while it is dragged.
 */
fun Modifier.onLazyListItemDraggable(
  lazyListState: LazyListState,
  itemIndex: Int,
  key: Any,
  itemsCount: Int,
  onMove: (fromIndex: Int, toIndex: Int) -> Unit,
  onUpdateHighlightState: (Boolean) -> Unit,
): Modifier =
  pointerInput(key, itemIndex, itemsCount) {
    var dragged = 0f
    detectDragGesturesAfterLongPress(
      onDragStart = {
        dragged = 0f
        onUpdateHighlightState(true)
      },
      onDragEnd = {
        onUpdateHighlightState(false)
        val item = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == itemIndex }
        if (item != null) {
          val center = item.offset + item.size / 2 + dragged
          val target = lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { center >= it.offset && center < it.offset + it.size && it.index < itemsCount }
            ?.index
          if (target != null && target != itemIndex) onMove(itemIndex, target)
        }
      },
      onDragCancel = { onUpdateHighlightState(false) },
      onDrag = { change, amount ->
        change.consume()
        dragged += amount.y
      },
    )
  }
