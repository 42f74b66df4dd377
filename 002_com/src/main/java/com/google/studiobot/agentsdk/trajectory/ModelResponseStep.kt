package com.google.studiobot.agentsdk.trajectory

/** A text answer of the model. */
class ModelResponseStep(
  override val id: String,
  val text: String,
  val severity: Severity = Severity.INFO,
) : TrajectoryStep {
  override fun toString(): String = "ModelResponseStep($id, $text)"
}
