package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.datamodel.icons.ToolIconEnum

/**
 * A kind of action an agent may be granted. [match] answers a request this permission covers, or
 * null when it does not cover it.
 */
abstract class Permission(
  val id: String,
  val displayName: String,
  val hint: String,
  val icon: ToolIconEnum = ToolIconEnum.DEFAULT,
) {
  abstract val defaultState: PermissionState

  abstract suspend fun match(
    context: PermissionChecker.Context,
    request: PermissionRequest,
    state: PermissionState,
  ): PermissionDecision?

  override fun toString(): String = id
}

/** A permission covering the [SimplePermissionRequest]s with its id. */
class SimplePermission(
  id: String,
  displayName: String,
  hint: String,
  override val defaultState: PermissionState = PermissionState.STATE_ASK,
  icon: ToolIconEnum = ToolIconEnum.DEFAULT,
) : Permission(id, displayName, hint, icon) {
  override suspend fun match(
    context: PermissionChecker.Context,
    request: PermissionRequest,
    state: PermissionState,
  ): PermissionDecision? {
    if (request !is SimplePermissionRequest || request.permissionId != id) return null
    return (state as? SimplePermissionState)?.decision
  }
}
