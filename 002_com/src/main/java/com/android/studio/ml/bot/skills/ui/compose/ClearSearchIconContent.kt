/*
 * Supplies the content of a clear-search icon button. Whatever the button state, it draws the
 * small close icon at a fixed 16dp, with the description passed in at construction as its
 * accessibility text.
 */
package com.android.studio.ml.bot.skills.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icons.AllIconsKeys

internal class ClearSearchIconContent(private val clearSearchDescription: String) {
  @Composable
  operator fun invoke(scope: BoxScope, state: IconButtonState) {
    Icon(AllIconsKeys.General.CloseSmall, contentDescription = clearSearchDescription, modifier = Modifier.size(16.dp))
  }
}
