/*
 * Runs the built-in agent loop for one conversation and mirrors its progress in two state flows:
 * metadata holds the title, status and model, and state holds the steps, permission mode and
 * error. submitUserQuery either hands a slash command to a registered provider or launches
 * runTurn. Each round of runTurn rebuilds the model request from the whole trajectory, runs any
 * tool call the model asks for and records it. The turn ends on a text reply, on a failed request,
 * or after runConfig.maxModelRequests rounds. Every step is recorded through addStep, which keeps
 * the trajectory, the state flow and the published events consistent.
 */
package com.google.studiobot.agentsdk.impl

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.conversations.AcpSessionState
import com.google.studiobot.agentsdk.conversations.ActivitySurface
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationEvent
import com.google.studiobot.agentsdk.conversations.ConversationMetadata
import com.google.studiobot.agentsdk.conversations.ConversationState
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.conversations.Environment
import com.google.studiobot.agentsdk.conversations.SlashCommandContext
import com.google.studiobot.agentsdk.conversations.SlashCommandProvider
import com.google.studiobot.agentsdk.conversations.UserQueryHandle
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.PermissionMode
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.progressui.ProgressUi
import com.google.studiobot.agentsdk.prompt.PromptSectionOperationBuilder
import com.google.studiobot.agentsdk.prompt.PromptSectionType
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.trajectory.TrajectoryStep
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.agents.RunConfig
import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.GenerationConfig
import com.google.studiobot.datamodel.models.ModelApi
import com.google.studiobot.datamodel.skills.Skill
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.full.findAnnotation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import modelservice.ModelMessage
import modelservice.ModelReply
import modelservice.ModelRequest
import modelservice.ToolDeclaration

/**
 * A conversation of the built-in agent loop. Each user query starts a turn: the query is recorded,
 * then the model is asked again and again; each tool call it answers with is run through the tools
 * of the configuration's tool sets and recorded, until the model answers with text (or the run
 * limit is reached).
 */
class BuiltInConversation(
  private val project: Project,
  override val id: String,
  override val agentConfiguration: AgentConfiguration,
  agentDescriptor: AgentDescriptor,
  title: String,
  override val isEphemeral: Boolean,
  parentScope: CoroutineScope,
  private val publish: (ConversationEvent) -> Unit,
) : Conversation {
  /**
   * A child scope with its own SupervisorJob parented to the parent's job. Cancelling it in
   * markDeleted stops only this conversation's work, a failing child does not cancel its siblings,
   * and cancelling the parent still cancels this scope.
   */
  private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]))
  /**
   * One counter serves every kind of step, so step ids stay unique across kinds. For example, if
   * the third id handed out is for a tool call, it reads "<id>-tool-3".
   */
  private val stepCounter = AtomicInteger()
  private val blobFactory = BlobFactory("$id-blob")
  /**
   * Set by markDeleted. Once it is true, submitUserQuery returns null.
   */
  private var deleted = false
  /**
   * Replaced by configureWith. Its maxModelRequests is read when a turn starts and bounds that
   * turn's rounds.
   */
  private var runConfig = RunConfig()
  /**
   * Holds the last launched turn or slash command. A new query is refused while it is active, and
   * stop cancels it.
   */
  private var currentTurn: Job? = null

  val trajectory = Trajectory(id)

  private val mutableMetadata = MutableStateFlow(ConversationMetadata(id, title, agentDescriptor))
  override val metadata: StateFlow<ConversationMetadata> = mutableMetadata.asStateFlow()

  private val mutableState = MutableStateFlow(ConversationState())
  override val state: StateFlow<ConversationState> = mutableState.asStateFlow()

  override var generationConfig: GenerationConfig? = null
    private set

  /**
   * Passes the configuration's permission ids as granted and allows storage only under this
   * conversation's session folder. When the configuration lists no permissions,
   * SharedPermissions.DEFAULT supplies the rules, while the granted id set stays empty.
   */
  val permissionChecker =
    PermissionChecker(
      PermissionChecker.Context(
        project,
        allowedStorageLocations = listOf(sessionRoot()),
        grantedPermissionIds = agentConfiguration.permissions.map { it.id }.toSet(),
      ),
      agentConfiguration.permissions.ifEmpty { SharedPermissions.DEFAULT },
    )

  /**
   * The per-conversation folder, <system>/agent-sessions/<id>. It serves as the only allowed
   * storage location and as the SessionStorage root of every turn.
   */
  private fun sessionRoot(): Path = PathManager.getSystemDir().resolve("agent-sessions").resolve(id)

  private fun nextStepId(kind: String) = "$id-$kind-${stepCounter.incrementAndGet()}"

  override fun isDeleted(): Boolean = deleted

  /**
   * Cancelling the scope's job also cancels any running turn or slash command.
   */
  internal fun markDeleted() {
    deleted = true
    scope.coroutineContext[Job]?.cancel()
  }

  /**
   * Only stores the values. The model id is read when a query is submitted and runConfig when its
   * turn starts, so a running turn keeps its old settings.
   */
  override suspend fun configureWith(modelId: ModelId, runConfig: RunConfig, generationConfig: GenerationConfig) {
    this.runConfig = runConfig
    this.generationConfig = generationConfig
    mutableMetadata.update { it.copy(modelId = modelId) }
  }

  /**
   * Records the step in the trajectory first, then copies the trajectory's steps into state, and
   * only then publishes StepAdded. A listener reacting to the event therefore already finds the
   * step in state.
   */
  private fun addStep(step: TrajectoryStep) {
    trajectory.addStep(step)
    mutableState.update { it.copy(steps = trajectory.steps) }
    publish(ConversationEvent.StepAdded(id, step.id))
  }

  /**
   * Every status change also updates lastUpdated.
   */
  private fun setStatus(status: ConversationStatus) {
    mutableMetadata.update { it.copy(status = status, lastUpdated = System.currentTimeMillis()) }
  }

  override suspend fun submitUserQuery(
    text: String,
    blobs: List<Blob>,
    payloads: List<UserQueryStep.UserQueryPayload>,
    surface: ActivitySurface,
  ): UserQueryHandle? {
    // Returns null after deletion, and also while a previous turn or command is still active.
    if (deleted || currentTurn?.isActive == true) return null
    // Slash commands are tried before the model lookup, so they run even when no model is found.
    // Text that starts with "/" but names no known command goes on as a normal query, and text
    // with a leading space never counts as a command.
    runSlashCommand(text)?.let { return it }
    // If no model matches the metadata's modelId, nothing is recorded and no turn starts.
    val model = ModelApiProvider.findModel(metadata.value.modelId) ?: return null
    val queryStep = UserQueryStep(nextStepId("query"), text, blobs, payloads)
    addStep(queryStep)
    setStatus(ConversationStatus.AGENT)
    publish(ConversationEvent.UserQueryStarted(id, text))
    // The finally block runs on normal end, failure and cancellation once the turn has started,
    // returning the status to READY and publishing UserQueryFinished.
    val job =
      scope.launch {
        try {
          runTurn(model)
        } finally {
          setStatus(ConversationStatus.READY)
          publish(ConversationEvent.UserQueryFinished(id, queryStep.id))
        }
      }
    currentTurn = job
    return UserQueryHandle(queryStep.id, job)
  }

  /** Runs `/name args…` when a provider offers the command `name`; null when it is no command. */
  private suspend fun runSlashCommand(text: String): UserQueryHandle? {
    if (!text.startsWith("/")) return null
    // Splits the trimmed text on runs of whitespace. For example, "/fix  a b" gives the name fix
    // and the args [a, b], while perform still receives the whole original text as query.
    val words = text.trim().split(Regex("\\s+"))
    val name = words.first().removePrefix("/")
    val command = SlashCommandProvider.findCommand(SlashCommandContext(project, id), name) ?: return null
    val args = words.drop(1)
    // Steps the command emits go through addStep, so they reach state and listeners like loop
    // steps do. The model is looked up once here and may be null.
    val environment =
      object : Environment {
        override val project: Project = this@BuiltInConversation.project
        override val model: ModelApi? = ModelApiProvider.findModel(metadata.value.modelId)
        override val trajectory: Trajectory = this@BuiltInConversation.trajectory
        override fun emitQuestion(text: String) = addStep(UserQueryStep(nextStepId("query"), text))
        override fun emitAnswer(text: String, severity: Severity) = addStep(ModelResponseStep(nextStepId("answer"), text, severity))
      }
    publish(ConversationEvent.SlashCommandInvoked(id, name, fromSlashCommand = true))
    setStatus(ConversationStatus.AGENT)
    // This id labels only the handle; no step with this id is added to the trajectory.
    val stepId = nextStepId("command")
    val job =
      scope.launch {
        publish(ConversationEvent.SlashCommandStarted(id, name, fromSlashCommand = true))
        try {
          command.perform(environment, text, args)
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          environment.emitAnswer("/$name failed: ${e.message ?: e.javaClass.simpleName}", Severity.ERROR)
        } finally {
          setStatus(ConversationStatus.READY)
          publish(ConversationEvent.SlashCommandFinished(id, name, fromSlashCommand = true))
        }
      }
    currentTurn = job
    return UserQueryHandle(stepId, job)
  }

  private suspend fun runTurn(model: ModelApi) {
    // Clears the previous turn's error before the new turn starts.
    mutableState.update { it.copy(errorMessage = null) }
    // Tools and skills are loaded once per turn and reused in every round, so the model sees the
    // same tool list for the whole turn.
    val tools = ToolRunner.availableTools(project, agentConfiguration.toolSets)
    publish(ConversationEvent.ToolLoadingFinished(id, tools.map { it.name }))
    val skills = SkillProvider.allSkills(project)
    val context =
      ConversationToolContext(
        project = project,
        conversationId = id,
        scope = scope,
        permissionChecker = permissionChecker,
        blobFactory = blobFactory,
        modelConfig = model.config,
        sessionStorage = SessionStorage(sessionRoot()),
      )
    // Each round sends the whole trajectory again, so a tool result recorded in one round is part
    // of the next request. For example, with maxModelRequests at 3, three tool-call replies in a
    // row end the loop and lead to the limit step below.
    repeat(runConfig.maxModelRequests) {
      publish(ConversationEvent.ModelRequestStarted(id))
      // Any exception other than cancellation ends the turn. Its message, or its class name when
      // it has none, is set as errorMessage, published in ModelRequestFailed and recorded as an
      // error step.
      val reply =
        try {
          model.generate(buildRequest(model, tools, skills))
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          val message = e.message ?: e.javaClass.simpleName
          mutableState.update { it.copy(errorMessage = message) }
          publish(ConversationEvent.ModelRequestFailed(id, message))
          addStep(ModelResponseStep(nextStepId("error"), "Error: $message"))
          return
        }
      when (reply) {
        is ModelReply.Text -> {
          publish(ConversationEvent.ModelResponseReceived(id, reply.text))
          addStep(ModelResponseStep(nextStepId("response"), reply.text))
          publish(ConversationEvent.ModelInteractionFinished(id))
          return
        }
        is ModelReply.ToolCall -> {
          publish(ConversationEvent.ModelResponseReceived(id))
          runToolCall(reply, tools, context)
        }
      }
    }
    // Reached only when every round got a tool call.
    addStep(ModelResponseStep(nextStepId("error"), "Error: the turn stopped after ${runConfig.maxModelRequests} model requests"))
  }

  private suspend fun runToolCall(call: ModelReply.ToolCall, tools: List<Tool<*>>, context: ConversationToolContext) {
    // The callback copies the steps into state and publishes ToolCallStatusChanged whenever the
    // step reports a change during the tool run.
    val step =
      MutableToolCallStep(nextStepId("tool"), call.name, call.argsJson) {
        mutableState.update { s -> s.copy(steps = trajectory.steps) }
        publish(ConversationEvent.ToolCallStatusChanged(id, it.id))
      }
    addStep(step)
    publish(ConversationEvent.ToolCallStarted(id, call.name, step.id))
    // Tools are matched by exact name among this turn's tools. An unknown name is answered with a
    // TOOL_NOT_FOUND error response, which the model sees in the next round.
    val tool = tools.firstOrNull { it.name == call.name }
    if (tool == null) {
      step.setResponse(Response.error("No tool named ${call.name} is available", ToolExecutionStatus.TOOL_NOT_FOUND))
    } else {
      ToolRunner.run(tool, context, step, trajectory)
    }
    // Success counts as false when the step has no response.
    publish(ConversationEvent.ToolCallFinished(id, call.name, step.id, step.response?.isSuccess == true))
  }

  /** The model request of the next step; the registered providers' [skills] are offered in the system prompt. */
  private fun buildRequest(model: ModelApi, tools: List<Tool<*>>, skills: List<Skill>): ModelRequest {
    // These are the default prompt sections, which render combines with the configuration's
    // section operations. Tool instructions come from the configuration's tool sets that provide
    // any, one per line. The SKILLS section is empty without skills, and otherwise it is a header
    // line followed by one "## name" block per skill.
    val defaults =
      mapOf(
        PromptSectionType.PERSONA to "You are an AI coding assistant working in the IDE on the project \"${project.name}\".",
        PromptSectionType.TOOL_INSTRUCTIONS to
          AbstractToolsProvider.registrationsFor(project, agentConfiguration.toolSets).mapNotNull { it.instructions }.joinToString("\n"),
        PromptSectionType.PROJECT_STRUCTURE to "The project folder is ${project.basePath}.",
        PromptSectionType.SKILLS to
          skills.joinToString("\n\n", prefix = if (skills.isEmpty()) "" else "Skills: follow a skill's instructions when the task matches its description.\n\n") {
            "## ${it.name}\n${it.description}\n\n${it.content.trim()}"
          },
      )
    // Steps become messages in trajectory order. A query becomes a user message with the text of
    // each Reference payload on its own line. A tool call becomes two messages: the call as model
    // text, then its result as "STATUS: text" from the tool role, which stays empty while there is
    // no response.
    val messages =
      trajectory.steps.flatMap { step ->
        when (step) {
          // The references attached to the query ("@"-picked, dropped) go with it as their text for the model.
          is UserQueryStep ->
            listOf(ModelMessage("user", (listOf(step.text) + step.payloads.filterIsInstance<UserQueryStep.UserQueryPayload.Reference>().map { it.text }).joinToString("\n")))
          is ModelResponseStep -> listOf(ModelMessage("model", step.text))
          is ToolCallStep ->
            listOf(
              ModelMessage("model", "call ${step.toolName}(${step.argsJson})"),
              ModelMessage("tool", step.response?.let { "${it.status}: ${it.text}" }.orEmpty()),
            )
        }
      }
    // Each tool is declared with the summary of its ToolDescription annotation, or an empty string
    // when the class has none.
    return ModelRequest(
      model = model.config.id.toString(),
      systemPrompt = PromptSectionOperationBuilder.render(defaults, agentConfiguration.systemPrompt),
      messages = messages,
      tools = tools.map { ToolDeclaration(it.name, it::class.findAnnotation<ToolDescription>()?.summary.orEmpty()) },
    )
  }

  /**
   * A fixed query submitted like any other, so it is refused under the same conditions and the
   * returned handle is dropped.
   */
  override suspend fun proceedWithPlan(payloads: List<UserQueryStep.UserQueryPayload>, surface: ActivitySurface) {
    publish(ConversationEvent.PlanModeProceedClicked(id))
    submitUserQuery("Proceed with the plan.", emptyList(), payloads, surface)
  }

  /**
   * Waits for the cancelled turn to finish, so its finally block has run before this returns. It
   * returns null in every case.
   */
  override suspend fun stop(): List<UserQueryStep>? {
    val turn = currentTurn ?: return null
    turn.cancel()
    turn.join()
    return null
  }

  override suspend fun authenticate(methodId: String) {}

  override fun cancelAuth() {}

  override suspend fun forceSendSteerMessage(stepId: String, surface: ActivitySurface) {}

  /**
   * A null mode falls back to DEFAULT. The checker and state are both updated so the checks and
   * the displayed mode agree.
   */
  override suspend fun setPermissionMode(mode: PermissionMode?) {
    val newMode = mode ?: PermissionMode.DEFAULT
    permissionChecker.mode = newMode
    mutableState.update { it.copy(permissionMode = newMode) }
  }

  /**
   * Stops the turn first so no step is added while the trajectory is being rolled back.
   */
  override suspend fun rollback(removeLastUserQuery: Boolean) {
    stop()
    trajectory.rollback(removeLastUserQuery)
    mutableState.update { it.copy(steps = trajectory.steps) }
    publish(ConversationEvent.TrajectoryModified(id))
  }

  /**
   * Stops the turn first, then clears the trajectory and the error message together.
   */
  override suspend fun clear() {
    stop()
    trajectory.clear()
    mutableState.update { it.copy(steps = emptyList(), errorMessage = null) }
    publish(ConversationEvent.TrajectoryCleared(id))
  }

  override suspend fun rename(newTitle: String) {
    mutableMetadata.update { it.copy(title = newTitle) }
  }

  private var progressUi: ProgressUi? = null

  override fun updateProgressUi(progressUi: ProgressUi) {
    this.progressUi = progressUi
  }

  /**
   * Puts both the checker and state back to DEFAULT, whatever the current mode is.
   */
  override fun resetPlanningMode() {
    permissionChecker.mode = PermissionMode.DEFAULT
    mutableState.update { it.copy(permissionMode = PermissionMode.DEFAULT) }
  }

  override suspend fun removeSteerMessage(id: String) {}

  override suspend fun getBlobFactory(): BlobFactory = blobFactory

  /** The conversation as JSON: its metadata and steps. */
  override suspend fun computeJsonBundle(): String {
    // A tool step without a response gets JSON null for both status and response.
    val steps =
      trajectory.steps.map { step ->
        when (step) {
          is UserQueryStep -> JsonObject(mapOf("type" to JsonPrimitive("user"), "id" to JsonPrimitive(step.id), "text" to JsonPrimitive(step.text)))
          is ModelResponseStep -> JsonObject(mapOf("type" to JsonPrimitive("model"), "id" to JsonPrimitive(step.id), "text" to JsonPrimitive(step.text)))
          is ToolCallStep ->
            JsonObject(
              mapOf(
                "type" to JsonPrimitive("tool"),
                "id" to JsonPrimitive(step.id),
                "tool" to JsonPrimitive(step.toolName),
                "args" to JsonPrimitive(step.argsJson),
                "status" to JsonPrimitive(step.response?.status?.name),
                "response" to JsonPrimitive(step.response?.text),
              )
            )
        }
      }
    // The bundle holds the id, title, agent id and steps, but not the status or model.
    val bundle =
      JsonObject(
        mapOf(
          "id" to JsonPrimitive(id),
          "title" to JsonPrimitive(metadata.value.title),
          "agent" to JsonPrimitive(metadata.value.agentDescriptor.id),
          "steps" to JsonArray(steps),
        )
      )
    return Json.encodeToString(JsonObject.serializer(), bundle)
  }

  override suspend fun setConfigOption(id: String, value: AcpSessionState.ConfigOptionValue) {}

  @Deprecated("Use computeJsonBundle instead")
  override suspend fun saveConversationTo(directory: Path) {
    // Creates the folder if needed and writes <id>.json, replacing any existing file of that name.
    Files.createDirectories(directory)
    Files.writeString(directory.resolve("$id.json"), computeJsonBundle())
  }
}
