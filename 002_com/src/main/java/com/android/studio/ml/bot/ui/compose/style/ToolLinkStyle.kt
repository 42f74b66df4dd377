package com.android.studio.ml.bot.ui.compose.style

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.styling.LinkStyle
import org.jetbrains.jewel.ui.theme.linkStyle

/** The link style of links drawn in tool output, following the theme's link style. */
@Composable
fun rememberToolLinkStyle(): State<LinkStyle> = rememberUpdatedState(JewelTheme.linkStyle)
