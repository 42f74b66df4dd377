/*
 * Shows the journey help banner as one row: an information icon, the localized help text, and a
 * small close button that calls `onDismiss`. The colours come from the Jewel inline-banner
 * information style. The row's test tag lets UI tests find the banner.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.journeys.JourneysBundle
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.inlineBannerStyle

/** The banner at the top of the editor explaining journeys; [onDismiss] closes it for good. */
@Composable
fun HelpBanner(onDismiss: () -> Unit) {
  val style = JewelTheme.inlineBannerStyle.information
  // The background is applied before the padding, so the banner colour also fills the 16 dp
  // horizontal and 8 dp vertical padding.
  Row(
    Modifier.fillMaxWidth().background(style.background).padding(horizontal = 16.dp, vertical = 8.dp)
      .testTag(JourneyEditorLayoutTags.Editor.helpBanner),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    Icon(AllIconsKeys.General.Information, contentDescription = null, modifier = Modifier.size(16.dp))
    // `weight(1f)` gives the text all remaining width, so long text wraps between the fixed 16 dp
    // icon and close button.
    Text(JourneysBundle.message("journeys.editor.help.banner.text"), modifier = Modifier.weight(1f))
    IconButton(onClick = onDismiss, modifier = Modifier.size(16.dp)) {
      Icon(AllIconsKeys.General.CloseSmall, contentDescription = JourneysBundle.message("journeys.editor.help.banner.dismiss"))
    }
  }
}

