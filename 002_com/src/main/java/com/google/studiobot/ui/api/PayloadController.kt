package com.google.studiobot.ui.api

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.trajectory.ToolCallStep

/** State behind one tool call's payload in the timeline; its [ToolPayloadRenderer] draws from it. */
interface PayloadController {
  /** The tool call shown, when the controller keeps it. */
  val step: ToolCallStep?
    get() = null

  /** The payload shown, when the controller keeps it. */
  val payload: ToolCallPayload<*>?
    get() = null

  /** The payload left the screen: drop what is costly to keep (decoded images, …). */
  fun onHidden() {}
}
