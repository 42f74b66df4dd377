package com.google.studiobot.agentsdk.tools

import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** What a tool handler gets from the conversation that calls it. */
interface ToolContext {
  val project: Project
  val conversationId: String
  /** Scope of the conversation; jobs a tool starts here outlive the call unless it cancels them. */
  val scope: CoroutineScope
  val permissionChecker: PermissionChecker
  val blobFactory: BlobFactory
  val modelConfig: ModelConfig
  /** Data the caller hands to a tool run (null when none). */
  val executionData: Any?
    get() = null
  val sessionStorage: SessionStorage
  val rootSessionStorage: SessionStorage

  /** Asks the user and waits for the answer; throws [UserRequestDismissedException] if dismissed. */
  suspend fun <T> requestUserInput(step: MutableToolCallStep, request: UserRequest<T>): T
}
