package com.android.studio.ml.journeys.view.composableutils

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Set the system property `journeys.editor.debugBorders` to see the bounds of the editor's parts. */
private val showDebugBorders: Boolean = java.lang.Boolean.getBoolean("journeys.editor.debugBorders")

/** Draws a thin border inside this element's bounds while debug borders are on; otherwise nothing. */
fun Modifier.insetBorderForDebugging(): Modifier = if (showDebugBorders) border(1.dp, Color.Magenta) else this
