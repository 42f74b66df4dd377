package com.google.aiplugin.agents

import com.google.studiobot.datamodel.icons.ToolIconEnum
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** The icon of a tool call in the conversation. */
class ToolIcon(val icon: IconKey)

/** The icon of this kind of tool call; no kind gets the default one. */
fun ToolIconEnum?.toIcon(): ToolIcon {
  val path = "/icons/agents/toolCalls/${(this ?: ToolIconEnum.DEFAULT).name.lowercase()}.png"
  return ToolIcon(IntelliJIconKey(path, path, ToolIcon::class.java))
}
