package com.google.aiplugin.agents.icons

import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** Compose icon keys of the agent framework (placeholder images under `/icons/agents`). */
object AgentCoreIconsCompose {
  /** Icons of tool calls shown in the conversation. */
  object ToolCalls {
    val preview: IntelliJIconKey = key("toolCalls/preview")
  }

  private fun key(name: String): IntelliJIconKey {
    val path = "/icons/agents/$name.png"
    return IntelliJIconKey(path, path, AgentCoreIconsCompose::class.java)
  }
}
