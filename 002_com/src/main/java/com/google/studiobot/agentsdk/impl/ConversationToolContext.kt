/*
 * Supplies tools with a context whose project, scope, permissions, storage and model come straight
 * from the constructor, and sends each user request a tool raises to an optional suspending
 * handler. The root session storage defaults to this conversation's own storage.
 */
package com.google.studiobot.agentsdk.impl

import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.UserRequest
import com.google.studiobot.agentsdk.tools.UserRequestDismissedException
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/**
 * The [ToolContext] of a conversation. User requests go to [userRequestHandler]; without one (no
 * UI) they count as dismissed.
 */
class ConversationToolContext(
  override val project: Project,
  override val conversationId: String,
  override val scope: CoroutineScope,
  override val permissionChecker: PermissionChecker,
  override val blobFactory: BlobFactory,
  override val modelConfig: ModelConfig,
  override val sessionStorage: SessionStorage,
  override val rootSessionStorage: SessionStorage = sessionStorage,
  override val executionData: Any? = null,
  private val userRequestHandler: (suspend (MutableToolCallStep, UserRequest<*>) -> Any?)? = null,
) : ToolContext {
  override suspend fun <T> requestUserInput(step: MutableToolCallStep, request: UserRequest<T>): T {
    // The check runs before anything else, so a context without a handler throws at once and never
    // touches the step.
    val handler = userRequestHandler ?: throw UserRequestDismissedException("No user is there to answer")
    // Type erasure leaves this cast unchecked, so the handler must return the answer type the
    // request declares, e.g. a String for AskUserRequest.
    @Suppress("UNCHECKED_CAST")
    return handler(step, request) as T
  }
}
