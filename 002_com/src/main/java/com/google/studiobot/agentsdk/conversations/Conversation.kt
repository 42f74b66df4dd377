package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionMode
import com.google.studiobot.agentsdk.progressui.ProgressUi
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.agents.RunConfig
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.GenerationConfig

import java.nio.file.Path

import kotlinx.coroutines.flow.StateFlow

/** Abstraction for a conversation. */
interface Conversation {
  /**
   * Members with bodies (isEphemeral, isDeleted, generationConfig, retryAgentConnection,
   * setConfigOption) default to false, null or a no-op, so implementations override them only when
   * they differ.
   */
  val id: String

  /**
   * A StateFlow always holds a current value. New collectors get it at once, and a slow collector
   * may miss intermediate updates, seeing only the latest.
   */
  @Suppress("unused")
  val metadata: StateFlow<ConversationMetadata>

  /**
   * Conflated like metadata: an update equal to the current value is not re-emitted, so collectors
   * see each change at most once.
   */
  val state: StateFlow<ConversationState>

  /** Returns the configuration configured for this conversation. */
  val agentConfiguration: AgentConfiguration

  /** Returns `true` if the conversation is ephemeral and should not be persisted to the database. */
  val isEphemeral: Boolean
    get() = false

  /** Returns `true` if the conversation has been deleted. */
  fun isDeleted(): Boolean = false

  /** Returns the generation configuration used by this conversation, or null if unknown. */
  val generationConfig: GenerationConfig?
    get() = null

  /** Configures the conversation with the specified model, run config and generation config. */
  @Suppress("unused", "RedundantSuspendModifier")
  suspend fun configureWith(
    modelId: ModelId,
    runConfig: RunConfig,
    generationConfig: GenerationConfig,
  )

  /**
   * Sends a user message to the agent along with any attached blobs.
   *
   * @param text The text of the user's message.
   * @param blobs A list of blobs associated with this query.
   * @param payloads A list of payloads to be stored in the trajectory for this query.
   * @param surface The UI surface from which the query was submitted.
   * @return A [UserQueryHandle] to interact with the agent's response. Null if the request cannot
   *   immediately be started.
   */
  suspend fun submitUserQuery(
    text: String,
    blobs: List<Blob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    surface: ActivitySurface = ActivitySurface.UNDEFINED,
  ): UserQueryHandle?

  /**
   * Proceeds with the plan in Plan Mode: useful when the agent is waiting for user to accept or
   * modify the plan.
   *
   * @param payloads A list of payloads to be stored in the trajectory for this query.
   * @param surface The UI surface from which the query was submitted.
   */
  @Suppress("unused")
  suspend fun proceedWithPlan(
    payloads: List<UserQueryStep.UserQueryPayload>,
    surface: ActivitySurface = ActivitySurface.UNDEFINED,
  )

  /** Stops any ongoing operation. */
  suspend fun stop(): List<UserQueryStep>?

  /** Performs authentication with the specified method ID. */
  @Suppress("unused")
  suspend fun authenticate(methodId: String)

  /** Cancels ongoing authentication. */
  fun cancelAuth()

  /** Retries connecting to the agent. */
  suspend fun retryAgentConnection() {}

  /**
   * Forcefully sends a message that is in the steer queue, bypassing the normal queueing logic.
   *
   * @param stepId The ID of the trajectory step containing the pending user queries.
   * @param surface The UI surface from which the query was submitted.
   */
  suspend fun forceSendSteerMessage(
    stepId: String,
    surface: ActivitySurface = ActivitySurface.UNDEFINED,
  )

  /** Sets the permission mode for the conversation. */
  suspend fun setPermissionMode(mode: PermissionMode?)

  /** Rolls back the trajectory state, optionally removing the last user query. */
  suspend fun rollback(removeLastUserQuery: Boolean = false)

  /** Clears the trajectory state of the conversation. */
  suspend fun clear()

  /** Sets a user-facing nickname for this conversation. */
  suspend fun rename(newTitle: String)

  /** Updates the progress UI used by this conversation. */
  fun updateProgressUi(progressUi: ProgressUi)

  /** Resets the conversation mode to default. */
  @Suppress("unused")
  fun resetPlanningMode()

  /**
   * Removes a steer message from the pending queue.
   *
   * @param id The ID of the step containing the pending user queries.
   */
  @Suppress("unused")
  suspend fun removeSteerMessage(id: String)

  /** Returns the blob factory used by this conversation. */
  @Suppress("unused")
  suspend fun getBlobFactory(): BlobFactory?

  /** Serializes the conversation to a bundle JSON string. */
  suspend fun computeJsonBundle(): String?

  /** Sets the value of a configuration option for the current session. */
  @Suppress("unused")
  suspend fun setConfigOption(id: String, value: AcpSessionState.ConfigOptionValue) {}

  /** Dumps the trajectory to the target directory. */
  @Suppress("unused")
  @Deprecated("Use computeJsonBundle instead")
  suspend fun saveConversationTo(directory: Path)
}
