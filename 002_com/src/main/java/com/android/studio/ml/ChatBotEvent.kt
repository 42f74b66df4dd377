package com.android.studio.ml

/** Usage events of the chat. */
sealed class ChatBotEvent {
  /** The user sent a query. */
  class BotInvoked : ChatBotEvent()

  /** The assistant answered. */
  class BotResponse : ChatBotEvent()
}
