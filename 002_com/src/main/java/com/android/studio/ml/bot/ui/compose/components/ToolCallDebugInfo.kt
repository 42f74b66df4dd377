package com.android.studio.ml.bot.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Whether tool calls in the timeline show their debug details (error texts, raw results); on with
 * the system property `studiobot.flag.toolCallDebugInfo=true`.
 */
@Composable
fun showToolCallDebugInfoAsState(): State<Boolean> =
  remember { mutableStateOf(System.getProperty("studiobot.flag.toolCallDebugInfo") == "true") }
