package com.google.studiobot.controller

import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.datamodel.models.ModelApi

/**
 * The notice offering users of the built-in agent to move to the Antigravity ACP agent, once that
 * agent is offered in the agent registry (install it) or installed (switch to it).
 */
internal object AntigravityMigration {
  /** The id of the Antigravity agent among the ACP agents. */
  const val AGENT_ID = "antigravity"

  enum class NoticeKind { INSTALL, SWITCH }

  /** The notice to show: [kind], and whether the built-in agent still has a model to run on. */
  data class Notice(val kind: NoticeKind, val hasBuiltInModel: Boolean)

  /** Every notice, so a banner can be made for each. */
  val notices: List<Notice> = NoticeKind.entries.flatMap { kind -> listOf(Notice(kind, true), Notice(kind, false)) }

  /** The kind of notice [availableAgents] call for; none while ACP agents are turned off or the agent is not offered. */
  fun noticeKind(availableAgents: List<AgentDescriptor>, acpFlagOn: Boolean): NoticeKind? {
    if (!acpFlagOn) return null
    val agent = availableAgents.firstOrNull { it.id == AGENT_ID } ?: return null
    return if (agent.isInstalled) NoticeKind.SWITCH else NoticeKind.INSTALL
  }

  fun notice(kind: NoticeKind, builtInModel: ModelApi?): Notice = Notice(kind, builtInModel != null)
}
