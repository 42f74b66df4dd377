package com.android.studio.ml.device

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.icons.ToolIconEnum

/** A device screenshot tool's call: the device it asks ([args]) and, once taken, the [screenshot]. */
data class ScreenshotToolPayload(override val args: String, val screenshot: Screenshot? = null) : ToolCallPayload<String> {
  override val icon: ToolIconEnum
    get() = ToolIconEnum.IMAGE
  override val runningDisplayText: String
    get() = "Taking a screenshot of $args"
  override val completedDisplayText: String
    get() = "Screenshot of $args"

  /** A PNG image; [data] is null when the device sent none. */
  class Screenshot(val data: ByteArray?)
}
