package com.google.studiobot.agentsdk.permissions

/** Something an agent tool asks to do. */
interface PermissionRequest {
  /** One line telling the user what is asked. */
  val description: String
}

/** A request to do what the permission with [permissionId] grants (search the web, run a command…). */
data class SimplePermissionRequest(val permissionId: String, override val description: String) : PermissionRequest
