package com.google.studiobot.agentsdk.tools

import com.google.studiobot.datamodel.icons.ToolIconEnum
import kotlinx.serialization.Serializable

/** A payload that only holds the arguments and two fixed texts. */
@Serializable
data class SimplePayload<A>(
  override val args: A,
  override val icon: ToolIconEnum? = null,
  override val runningDisplayText: String = "",
  override val completedDisplayText: String = "",
) : ToolCallPayload<A>
