package com.google.studiobot.agentsdk.trajectory

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.tools.Response

/** The step a tool handler fills while it runs: its payload (what the UI shows) and response. */
class MutableToolCallStep(
  override val id: String,
  override val toolName: String,
  override val argsJson: String,
  private val onChange: (MutableToolCallStep) -> Unit = {},
) : ToolCallStep {
  @Volatile
  override var payload: ToolCallPayload<*>? = null
    private set

  @Volatile
  override var response: Response? = null
    set(value) {
      field = value
      onChange(this)
    }

  @Volatile
  override var status: StepStatus = StepStatus.PREPARING
    set(value) {
      field = value
      onChange(this)
    }

  /** Replaces what the UI shows for this step. */
  fun updatePayload(payload: ToolCallPayload<*>) {
    this.payload = payload
    onChange(this)
  }

  /** Sets the response the model gets for this call. */
  @JvmName("putResponse")
  fun setResponse(response: Response) {
    this.response = response
  }

  override fun toString(): String = "ToolCallStep($id, $toolName, $status, ${response?.text})"
}
