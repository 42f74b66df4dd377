package com.google.studiobot.agentsdk.permissions

/** The answer to a permission request. */
sealed interface PermissionDecision {
  /**
   * Allowed. [matchOverride] marks an approval that stands even where the stored state of other
   * permissions would ask or deny.
   */
  data class Approved(
    val metadata: Map<String, String> = emptyMap(),
    val matchOverride: Boolean = false,
  ) : PermissionDecision

  data class Denied(val reason: String) : PermissionDecision

  /** The user has to be asked. */
  data object Ask : PermissionDecision
}
