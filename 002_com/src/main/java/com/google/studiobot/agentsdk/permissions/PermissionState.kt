package com.google.studiobot.agentsdk.permissions

/** The stored state of one permission in a conversation. */
interface PermissionState {
  companion object {
    val STATE_ASK: PermissionState = SimplePermissionState(PermissionDecision.Ask)
    val STATE_APPROVED: PermissionState = SimplePermissionState(PermissionDecision.Approved())
    val STATE_DENIED: PermissionState = SimplePermissionState(PermissionDecision.Denied("Denied by the user"))
  }
}

/** A state that is one fixed decision. */
data class SimplePermissionState(val decision: PermissionDecision) : PermissionState
