/*
 * Draws the review's navigation pane as a vertically scrolling column: a bold header for each
 * group, followed by one row for each of its code items. All data comes from the navigation
 * controller's state flows, so any change in groups, selection, generating themes or reviewed ids
 * recomposes the pane. Clicks go back to selectNavigationEntry, which updates the selection flows,
 * and the new selection then shows up here as highlighting.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NavigationPaneModel
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.CircularProgressIndicator
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.VerticallyScrollableContainer
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

/**
 * The walkthrough's navigation pane, [widthPx] pixels wide: one section per theme listing its
 * diff items with their line counts. A click selects the item; reviewed items carry a check mark.
 */
@Composable
internal fun NavigationPane(viewModel: ChangeReviewViewModel, widthPx: Float) {
  val controller = viewModel.navigationController
  // collectAsState subscribes to each flow, so an update to any of these five flows recomposes the
  // pane.
  val groups by controller.navigationGroups.collectAsState()
  val selectedGroupId by controller.selectedNavigationGroupId.collectAsState()
  val selectedItemId by controller.selectedNavigationItemId.collectAsState()
  val generating by controller.stillGeneratingGroupIds.collectAsState()
  val reviewed by viewModel.state.reviewedItemIds.collectAsState()
  // Converts the pixel width to dp with the current density; for example, 300 px at density 2
  // gives 150 dp.
  val width = with(LocalDensity.current) { widthPx.toDp() }
  VerticallyScrollableContainer(Modifier.width(width).fillMaxHeight().testTag("NavigationPane"), rememberScrollState()) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
      for (group in groups) {
        // Clicking a header selects the group with a null item, so the content pane is asked to
        // scroll to the group's top.
        Row(
          Modifier.fillMaxWidth().clickable { controller.selectNavigationEntry(group.id, null) }.padding(horizontal = 12.dp, vertical = 6.dp),
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(group.title, Modifier.weight(1f), fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
          // Shows a small spinner next to the title while that group's id is in the set of themes
          // still being generated.
          if (group.id in generating) CircularProgressIndicator(Modifier.size(12.dp))
        }
        for (item in group.codeItems) {
          // A row is selected only when both the group id and the item id match, so an item id
          // that matches in another group is not highlighted; an item counts as reviewed only when
          // every one of its chunk ids is reviewed, and an item with no chunk ids therefore shows
          // the check mark.
          NavigationItemRow(
            item,
            isSelected = group.id == selectedGroupId && item.id == selectedItemId,
            isReviewed = item.chunkIds.all { it in reviewed },
            onClick = { controller.selectNavigationEntry(group.id, item.id) },
          )
        }
      }
    }
  }
}

@Composable
private fun NavigationItemRow(item: NavigationPaneModel.CodeEntry, isSelected: Boolean, isReviewed: Boolean, onClick: () -> Unit) {
  val selectedBackground = JewelTheme.globalColors.borders.focused.copy(alpha = 0.15f)
  // The background is only tinted for the selected row. The start padding is 36 dp instead of 24
  // dp when the item is in the same file as the item before it, which indents it under that item;
  // the test tag includes the item id.
  Row(
    Modifier.fillMaxWidth()
      .background(if (isSelected) selectedBackground else androidx.compose.ui.graphics.Color.Transparent)
      .clickable(onClick = onClick)
      .padding(start = if (item.isSameFileAsPrevious) 36.dp else 24.dp, end = 12.dp, top = 3.dp, bottom = 3.dp)
      .testTag("NavigationItem_${item.id}"),
    horizontalArrangement = Arrangement.spacedBy(6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    val name = if (item.startLine != null) "${item.displayName}:${item.startLine}" else item.displayName
    Text(name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
    // The added and deleted counts are shown only when they are above zero, so a row with no
    // changes of one kind leaves that label out.
    if (item.addedLines > 0) Text("+${item.addedLines}", style = JewelTheme.typography.small, color = ChangeReviewLineCountColors.added)
    if (item.deletedLines > 0) Text("-${item.deletedLines}", style = JewelTheme.typography.small, color = ChangeReviewLineCountColors.deleted)
    if (isReviewed) Icon(AllIconsKeys.Actions.Checked, contentDescription = null, modifier = Modifier.size(12.dp))
  }
}

/** Colours of the added and deleted line counts. */
private object ChangeReviewLineCountColors {
  /**
   * These are fixed colours and do not change with the Jewel theme.
   */
  val added = androidx.compose.ui.graphics.Color(0xFF369650)
  val deleted = androidx.compose.ui.graphics.Color(0xFFC7222D)
}
