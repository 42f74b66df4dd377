package com.google.studiobot.agentsdk.agents

/** How an agent is offered as a tool to another agent that delegates to it. */
data class AgentToolInfo(
  val name: String,
  val description: String,
  val useCase: String = "",
  val expectedOutputFormatAndStyleGuide: String = "",
)
