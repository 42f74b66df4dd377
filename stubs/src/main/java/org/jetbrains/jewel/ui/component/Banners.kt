// Stand-in for Jewel's banners: an inline information banner and the default warning banner.
package org.jetbrains.jewel.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.banner.BannerIconActionScope
import org.jetbrains.jewel.ui.component.styling.InlineBannerStyle
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.theme.inlineBannerStyle

/** A bordered information banner with [content] and its [iconActions] at the end. */
@Composable
fun InlineInformationBanner(
  modifier: Modifier = Modifier,
  iconActions: (BannerIconActionScope.() -> Unit)? = null,
  style: InlineBannerStyle = JewelTheme.inlineBannerStyle.information,
  content: @Composable () -> Unit,
) {
  val shape = RoundedCornerShape(8.dp)
  val actions = BannerIconActionScope().apply { iconActions?.invoke(this) }.actions
  Row(
    modifier.fillMaxWidth().background(style.background, shape).border(1.dp, style.border, shape).padding(12.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    Icon(AllIconsKeys.General.Information, contentDescription = null)
    Box(Modifier.weight(1f)) { content() }
    for ((icon, description, onClick) in actions) {
      IconButton(onClick = onClick) { Icon(icon, contentDescription = description) }
    }
  }
}

/** A full-width warning banner showing [text]. */
@Composable
fun DefaultWarningBanner(text: String, modifier: Modifier = Modifier) {
  val style = JewelTheme.inlineBannerStyle.warning
  Row(
    modifier.fillMaxWidth().background(style.background).padding(horizontal = 12.dp, vertical = 8.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(AllIconsKeys.General.Warning, contentDescription = null)
    Text(text)
  }
}
