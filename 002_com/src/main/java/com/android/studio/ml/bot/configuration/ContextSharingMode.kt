package com.android.studio.ml.bot.configuration

/** Whether the assistant may send project code with queries: always, or after asking each time. */
sealed class ContextSharingMode {
  object AlwaysShare : ContextSharingMode()

  object AskEachTime : ContextSharingMode()
}
