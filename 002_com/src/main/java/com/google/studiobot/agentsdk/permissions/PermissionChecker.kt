package com.google.studiobot.agentsdk.permissions

import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * Decides the permission requests of one conversation's tools from its permissions, their stored
 * states and the conversation's [PermissionMode].
 */
class PermissionChecker(
  val context: Context,
  val permissions: List<Permission>,
  private val states: MutableMap<String, PermissionState> = mutableMapOf(),
  var mode: PermissionMode = PermissionMode.DEFAULT,
) {
  /** What permissions see of the conversation. */
  class Context(
    val project: Project,
    /** Folders outside the project where the agent may keep files. */
    val allowedStorageLocations: List<Path> = emptyList(),
    /** Ids of the permissions the conversation holds. */
    val grantedPermissionIds: Set<String> = emptySet(),
  )

  fun stateOf(permission: Permission): PermissionState = states[permission.id] ?: permission.defaultState

  fun setState(permission: Permission, state: PermissionState) {
    states[permission.id] = state
  }

  fun isGitIgnoredFileAccessAllowed(): Boolean = isGitIgnoredFileAccessAllowed(context)

  /**
   * A denial wins; then an overriding approval, then any approval. With no decision the mode
   * decides: [PermissionMode.BYPASS] approves, [PermissionMode.PLAN] denies, else the user is asked.
   */
  suspend fun check(request: PermissionRequest): PermissionDecision {
    val decisions = permissions.mapNotNull { it.match(context, request, stateOf(it)) }
    decisions.firstOrNull { it is PermissionDecision.Denied }?.let { return it }
    decisions.firstOrNull { it is PermissionDecision.Approved && it.matchOverride }?.let { return it }
    decisions.firstOrNull { it is PermissionDecision.Approved }?.let { return it }
    return when (mode) {
      PermissionMode.BYPASS -> PermissionDecision.Approved()
      PermissionMode.PLAN -> PermissionDecision.Denied("Not allowed in plan mode")
      else -> PermissionDecision.Ask
    }
  }

  /** Checks a file operation against the conversation's file permissions. */
  suspend fun checkFile(file: java.io.File, operation: FilePermission.FileOperation): PermissionDecision =
    check(FilePermissionRequest.request(context, file, operation))
}

/** Whether the conversation holds the permission to read git-ignored files. */
fun isGitIgnoredFileAccessAllowed(context: PermissionChecker.Context): Boolean =
  SharedPermissions.ACCESS_GIT_IGNORED_FILES_PERMISSION.id in context.grantedPermissionIds
