package com.android.studio.ml.bot.agents

import com.intellij.openapi.components.Service
import kotlinx.coroutines.flow.MutableStateFlow

/** Application-wide agent settings: the conversation mode the user picked (chat by default). */
@Service(Service.Level.APP)
class AgentSettingsService {
  val conversationMode = MutableStateFlow(ConversationMode.ASK)
}
