package com.google.studiobot.agentsdk.tools

import com.google.studiobot.datamodel.icons.ToolIconEnum

/** What a tool call shows in the conversation: its arguments and its texts while and after it runs. */
interface ToolCallPayload<A> {
  val args: A
  val icon: ToolIconEnum?
    get() = null
  val runningDisplayText: String
  val completedDisplayText: String
}
