package com.android.studio.ml.bot.ui.compose

/** An icon the chat UI knows how to draw. */
interface KnownIcon
