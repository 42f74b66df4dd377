package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icon.IconKey

/** Content of a narration icon button: the icon, described by the tooltip text. */
internal fun narrationIconButtonContent(
  icon: IconKey,
  tooltip: String,
): @Composable BoxScope.(IconButtonState) -> Unit = {
  Icon(
    key = icon,
    contentDescription = tooltip,
  )
}
