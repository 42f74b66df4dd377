package com.android.studio.ml.bot.ui.compose.timeline.messages

/** The file content a proposed diff in a message applies to: [path] (forward slashes) and its [content]. */
data class ProposedDiffBase(val path: String, val content: String)
