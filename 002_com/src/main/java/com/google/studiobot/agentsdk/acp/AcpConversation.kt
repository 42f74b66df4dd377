/*
 * Runs a chat conversation with an external ACP agent. Each query becomes a query step and
 * launches one turn. The turn opens or reuses the agent session under a mutex, streams the prompt
 * and folds text chunks and tool-call titles into one response step, or records an error step
 * instead. Steps live in a list guarded by its own lock and mirrored into the state flow, and
 * changes are also published as events. Only one turn runs at a time, and stop, clear and deletion
 * all cancel it.
 */
package com.google.studiobot.agentsdk.acp

import com.agentclientprotocol.common.ClientSessionOperations
import com.agentclientprotocol.common.Event
import com.agentclientprotocol.common.SessionCreationParameters
import com.agentclientprotocol.model.ContentBlock
import com.agentclientprotocol.model.PermissionOption
import com.agentclientprotocol.model.PermissionOptionKind
import com.agentclientprotocol.model.RequestPermissionOutcome
import com.agentclientprotocol.model.RequestPermissionResponse
import com.agentclientprotocol.model.SessionUpdate
import com.google.aiplugin.acp.config.AcpAgentId
import com.google.studiobot.agentsdk.acp.turn.TurnQuery
import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.conversations.AcpAgentState
import com.google.studiobot.agentsdk.conversations.AcpSessionState
import com.google.studiobot.agentsdk.conversations.ActivitySurface
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationEvent
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.conversations.ConversationState
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.conversations.UserQueryHandle
import com.google.studiobot.agentsdk.conversations.extractErrorMessage
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionMode
import com.google.studiobot.agentsdk.progressui.ProgressUi
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.studiobot.agentsdk.trajectory.TrajectoryStep
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.agents.RunConfig
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.GenerationConfig
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A conversation with an external ACP agent: each user query is sent as a prompt on the agent's session (opened
 * on the first query), and the agent's answer is recorded as a model response.
 */
class AcpConversation(
  private val project: Project,
  override val id: String,
  override val agentConfiguration: AgentConfiguration,
  agentDescriptor: AgentDescriptor,
  title: String,
  override val isEphemeral: Boolean,
  parentScope: CoroutineScope,
  private val publish: (ConversationEvent) -> Unit,
  private val agent: AcpAgent = AcpProcessManager.getInstance().getAgent(AcpAgentId(agentDescriptor.id)),
) : Conversation {
  /**
   * A child of the parent's job, so cancelling the parent ends every turn, but a supervisor, so
   * one failed turn cannot cancel the parent or later turns.
   */
  private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]))
  private val stepCounter = AtomicInteger()
  private val blobFactory = BlobFactory("$id-blob")
  /**
   * Serializes session(), so concurrent callers never open two sessions for one connection.
   */
  private val sessionMutex = Mutex()
  /**
   * Tagged with the connection it was opened on; a session from an older connection is replaced on
   * next use, and clear() drops it.
   */
  private var session: ConnectedClientSession? = null
  private var currentTurn: Job? = null
  private var deleted = false
  private val steps = mutableListOf<TrajectoryStep>()

  private val mutableMetadata = MutableStateFlow(ConversationMetadata(id, title, agentDescriptor))
  override val metadata: StateFlow<ConversationMetadata> = mutableMetadata.asStateFlow()

  private val mutableState = MutableStateFlow(ConversationState())
  override val state: StateFlow<ConversationState> = mutableState.asStateFlow()

  /** The state of the agent behind this conversation. */
  val agentState: StateFlow<AcpAgentState>
    get() = agent.state

  override fun isDeleted(): Boolean = deleted

  internal fun markDeleted() {
    deleted = true
    scope.coroutineContext[Job]?.cancel()
  }

  /**
   * For conversation id c1, the first query and its answer get c1-query-1 and c1-response-2,
   * because one counter serves every kind.
   */
  private fun nextStepId(kind: String) = "$id-$kind-${stepCounter.incrementAndGet()}"

  private fun addStep(step: TrajectoryStep) {
    synchronized(steps) { steps += step }
    // The state gets a snapshot copied under the same lock, so collectors never see the list
    // change under them.
    mutableState.update { it.copy(steps = synchronized(steps) { steps.toList() }) }
    publish(ConversationEvent.StepAdded(id, step.id))
  }

  private fun setStatus(status: ConversationStatus) {
    mutableMetadata.update { it.copy(status = status, lastUpdated = System.currentTimeMillis()) }
  }

  override suspend fun configureWith(modelId: ModelId, runConfig: RunConfig, generationConfig: GenerationConfig) {
    mutableMetadata.update { it.copy(modelId = modelId) }
  }

  /** The agent's session for this conversation, opened on first use; null when the agent wants sign-in first. */
  private suspend fun session(): ConnectedClientSession? = sessionMutex.withLock {
    // The cached session is reused only while its connection id equals the agent's current one;
    // otherwise a new session is opened.
    session?.takeIf { it.connectionId == agent.connectionId }?.let { return@withLock it }
    setStatus(ConversationStatus.INITIALIZING)
    // The agent works in the project's base directory, or in the JVM's working directory for a
    // project without one, and is given no MCP servers.
    val params = SessionCreationParameters(cwd = project.basePath ?: System.getProperty("user.dir"), mcpServers = emptyList())
    // A null result is stored too, so the next turn asks the agent again.
    agent.newSession(params, Operations, mcpAuthToken = "").also { session = it }
  }

  override suspend fun submitUserQuery(
    text: String,
    blobs: List<Blob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    surface: ActivitySurface,
  ): UserQueryHandle? {
    // Queries are not queued: a deleted conversation or a still-active turn refuses the new query
    // with null.
    if (deleted || currentTurn?.isActive == true) return null
    val query = TurnQuery(text, blobs, payloads, surface)
    val queryStep = UserQueryStep(nextStepId("query"), query.text, query.blobs, query.payloads)
    addStep(queryStep)
    setStatus(ConversationStatus.AGENT)
    publish(ConversationEvent.UserQueryStarted(id, text))
    // Launched in the conversation's scope so that stop(), clear() and markDeleted() can cancel
    // it; the finally block resets the status and announces the end even after a failure or
    // cancellation.
    val job = scope.launch {
      try {
        runTurn(query)
      } finally {
        // An agent that wants sign-in waits for the user to pick a method (its state says so); nothing signs in yet.
        setStatus(ConversationStatus.READY)
        publish(ConversationEvent.UserQueryFinished(id, queryStep.id))
      }
    }
    currentTurn = job
    return UserQueryHandle(queryStep.id, job)
  }

  private suspend fun runTurn(query: TurnQuery) {
    mutableState.update { it.copy(errorMessage = null) }
    try {
      val connected = session()
      if (connected == null) {
        // Without a session, the turn ends with an error step that uses the agent's NeedsAuth
        // message when its state carries one and a generic text otherwise.
        val needsAuth = agent.state.value as? AcpAgentState.NeedsAuth
        addStep(ModelResponseStep(nextStepId("error"), needsAuth?.lastError ?: "The agent requires sign-in.", Severity.ERROR))
        return
      }
      setStatus(ConversationStatus.AGENT)
      publish(ConversationEvent.ModelRequestStarted(id))
      val answer = StringBuilder()
      // Only session update events matter. Text chunks accumulate and each tool call adds its
      // title on its own line, so chunks Hi and done around a tool call titled Read give Hi, then
      // a line [Read], then done.
      connected.session.prompt(listOf(ContentBlock.Text(query.text))).collect { event ->
        if (event is Event.SessionUpdateEvent) {
          when (val update = event.update) {
            is SessionUpdate.AgentMessageChunk -> (update.content as? ContentBlock.Text)?.let { answer.append(it.text) }
            is SessionUpdate.ToolCall -> answer.append("\n[${update.title}]\n")
            else -> {}
          }
        }
      }
      val text = answer.toString().trim()
      publish(ConversationEvent.ModelResponseReceived(id, text))
      addStep(ModelResponseStep(nextStepId("response"), text))
      publish(ConversationEvent.ModelInteractionFinished(id))
    } catch (e: CancellationException) {
      // Cancellation is rethrown so that stop() ends the turn quietly instead of recording it as
      // an error.
      throw e
    } catch (e: Exception) {
      // The agent's own reading of the error wins, which yields its sign-in message. Otherwise the
      // extracted message is used, or the class name, such as IllegalStateException, when that
      // message is blank.
      val message = agent.processError(e) ?: extractErrorMessage(e).ifBlank { e.javaClass.simpleName }
      mutableState.update { it.copy(errorMessage = message) }
      publish(ConversationEvent.ModelRequestFailed(id, message))
      addStep(ModelResponseStep(nextStepId("error"), "Error: $message", Severity.ERROR))
    }
  }

  /** What the agent may ask of the IDE during a turn: permissions are granted once, updates arrive with the turn. */
  private object Operations : ClientSessionOperations {
    override suspend fun requestPermissions(
      toolCall: SessionUpdate.ToolCallUpdate,
      permissions: List<PermissionOption>,
      _meta: JsonElement?,
    ): RequestPermissionResponse {
      // ALLOW_ONCE is preferred and REJECT_ONCE is the fallback; an agent offering only
      // ALLOW_ALWAYS and REJECT_ALWAYS gets Cancelled.
      val option = permissions.firstOrNull { it.kind == PermissionOptionKind.ALLOW_ONCE }
        ?: permissions.firstOrNull { it.kind == PermissionOptionKind.REJECT_ONCE }
      return RequestPermissionResponse(
        if (option != null) RequestPermissionOutcome.Selected(option.optionId) else RequestPermissionOutcome.Cancelled,
      )
    }

    /**
     * Notifications through this callback are ignored; the turn reads its updates from the
     * prompt's event flow.
     */
    override suspend fun notify(notification: SessionUpdate, _meta: JsonElement?) {}
  }

  override suspend fun proceedWithPlan(payloads: List<UserQueryStep.UserQueryPayload>, surface: ActivitySurface) {
    submitUserQuery("Proceed with the plan.", emptyList(), payloads, surface)
  }

  override suspend fun stop(): List<UserQueryStep>? {
    val turn = currentTurn ?: return null
    // The agent is asked to cancel its prompt first. The local job is then cancelled and joined,
    // so the turn's finally block has run before stop returns.
    session?.session?.cancel()
    turn.cancel()
    turn.join()
    return null
  }

  override suspend fun authenticate(methodId: String) {
    // The status returns to READY even when sign-in throws, and the exception still reaches the
    // caller.
    setStatus(ConversationStatus.AUTHENTICATING)
    try {
      agent.authenticate(methodId)
    } finally {
      setStatus(ConversationStatus.READY)
    }
  }

  override fun cancelAuth() = agent.cancelAuth()

  override suspend fun retryAgentConnection() {
    agent.connect()
  }

  override suspend fun forceSendSteerMessage(stepId: String, surface: ActivitySurface) {}

  override suspend fun setPermissionMode(mode: PermissionMode?) {
    mutableState.update { it.copy(permissionMode = mode ?: PermissionMode.DEFAULT) }
  }

  override suspend fun rollback(removeLastUserQuery: Boolean) {
    stop()
  }

  override suspend fun clear() {
    // The running turn is stopped and joined before the steps are wiped, so it cannot add a step
    // to the cleared list.
    stop()
    synchronized(steps) { steps.clear() }
    // Dropping the session makes the next query open a new one on the agent.
    session = null
    mutableState.update { it.copy(steps = emptyList(), errorMessage = null) }
    publish(ConversationEvent.TrajectoryCleared(id))
  }

  override suspend fun rename(newTitle: String) {
    mutableMetadata.update { it.copy(title = newTitle) }
  }

  override fun updateProgressUi(progressUi: ProgressUi) {}

  override fun resetPlanningMode() {}

  override suspend fun removeSteerMessage(id: String) {}

  override suspend fun getBlobFactory(): BlobFactory = blobFactory

  /** The conversation as JSON: its metadata and its queries and answers. */
  override suspend fun computeJsonBundle(): String {
    // Only user queries and model responses are exported, error responses included since they are
    // ModelResponseSteps; other step kinds are skipped.
    val stepsJson = synchronized(steps) { steps.toList() }.mapNotNull { step ->
      when (step) {
        is UserQueryStep -> "user" to step.text
        is ModelResponseStep -> "model" to step.text
        else -> null
      }?.let { (type, text) ->
        JsonObject(mapOf("type" to JsonPrimitive(type), "id" to JsonPrimitive(step.id), "text" to JsonPrimitive(text)))
      }
    }
    // Keys keep insertion order: id, title, agent and steps, with each step written as type, id
    // and text.
    val bundle = JsonObject(
      mapOf(
        "id" to JsonPrimitive(id),
        "title" to JsonPrimitive(metadata.value.title),
        "agent" to JsonPrimitive(metadata.value.agentDescriptor.id),
        "steps" to JsonArray(stepsJson),
      ),
    )
    return Json.encodeToString(JsonObject.serializer(), bundle)
  }

  override suspend fun setConfigOption(id: String, value: AcpSessionState.ConfigOptionValue) {}

  @Deprecated("Use computeJsonBundle instead")
  override suspend fun saveConversationTo(directory: Path) {
    Files.createDirectories(directory)
    // Writes <id>.json in the directory, replacing any file of that name.
    Files.writeString(directory.resolve("$id.json"), computeJsonBundle())
  }
}
