package launcher

import com.google.studiobot.agentsdk.agents.AgentConfigurations
import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.ConversationStatus
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.google.studiobot.agentsdk.impl.ConversationToolContext
import com.google.studiobot.agentsdk.impl.ToolRunner
import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.google.studiobot.agentsdk.tools.SessionStorage
import com.google.studiobot.agentsdk.trajectory.ModelResponseStep
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.agentsdk.trajectory.TrajectoryStep
import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.google.studiobot.datamodel.data.BlobFactory
import com.google.studiobot.datamodel.models.ModelConfig
import com.google.studiobot.ui.api.AgentTarget
import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.google.studiobot.ui.api.ChatInteractionService
import com.google.studiobot.ui.api.ConversationTarget
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the agent tool [name] with the JSON arguments [argsJson], as a conversation of the
 * generic agent would: the tool is found through the registered tools providers and runs with the
 * default permissions. Returns the tool's status and response.
 */
fun runTool(project: Project, name: String, argsJson: String): String = runBlocking {
  val tool = ToolRunner.availableTools(project, null).firstOrNull { it.name == name }
    ?: return@runBlocking "No tool named $name is registered"
  val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  try {
    val permissions = SharedPermissions.DEFAULT
    val context =
      ConversationToolContext(
        project = project,
        conversationId = "launcher",
        scope = scope,
        permissionChecker = PermissionChecker(PermissionChecker.Context(project, grantedPermissionIds = permissions.map { it.id }.toSet()), permissions),
        blobFactory = BlobFactory("launcher"),
        modelConfig = ModelApiProvider.findModel(null)?.config ?: ModelConfig(ModelId.DEFAULT),
        sessionStorage = SessionStorage(PathManager.getSystemDir().resolve("agent-sessions").resolve("launcher")),
      )
    val step = MutableToolCallStep("launcher-tool-1", name, argsJson)
    ToolRunner.run(tool, context, step, Trajectory("launcher"))
    formatStep(step)
  } finally {
    scope.cancel()
  }
}

/**
 * Submits [query] (a question or a slash command) through [ChatInteractionService] in a new
 * conversation, waits for the turn to end and returns the conversation as text.
 */
fun runChat(project: Project, query: String, agentId: String? = null): String = runBlocking {
  val service = ChatInteractionService.getInstance(project)
  // The chat panel's agent selector: the query goes to the agent picked last.
  if (agentId != null) service.selectAgentInToolWindow(agentId)
  val result =
    service.submitQueryInToolWindow(
      query,
      conversationTarget = ConversationTarget.NewConversation(AgentTarget.LastSelected, AgentConfigurations.genericAgent()),
    )
  when (result) {
    is ChatInToolWindowResult.RequestNotSubmitted -> "Not submitted: ${result.reason}"
    is ChatInToolWindowResult.Success ->
      ConversationManager.getInstance(project).getConversation(result.conversationId)?.let { describe(it) }
        ?: "Conversation ${result.conversationId} is gone"
  }
}

/**
 * As the IDE stays open while agents work: waits for the conversations a command started (an action, a wizard's
 * Next) to end and prints them.
 */
fun printConversations(project: Project) = runBlocking {
  delay(1000) // a conversation being started on the EDT appears first
  for (conversation in ConversationManager.getInstance(project).conversations) {
    println(withTimeoutOrNull(120_000) { describe(conversation) } ?: "Conversation ${conversation.id} still runs")
  }
}

/** Waits for [conversation]'s turn to end and gives it as text. */
private suspend fun describe(conversation: Conversation): String {
  // An agent's conversation passes through INITIALIZING while it opens its session mid-turn.
  conversation.metadata.first { !it.status.isRunning && it.status != ConversationStatus.INITIALIZING }
  val steps = (conversation as? BuiltInConversation)?.trajectory?.steps ?: conversation.state.value.steps
  return buildString {
    appendLine("Conversation ${conversation.id} (${conversation.metadata.value.title})")
    steps.forEach { appendLine(formatStep(it)) }
  }.trimEnd()
}

private fun formatStep(step: TrajectoryStep): String =
  when (step) {
    is UserQueryStep -> "[user] ${step.text}"
    is ModelResponseStep -> "[model${if (step.severity != Severity.INFO) " ${step.severity}" else ""}] ${step.text}"
    is ToolCallStep ->
      "[tool ${step.toolName} ${step.argsJson}] ${step.response?.status ?: step.status}\n" +
        step.response?.text.orEmpty().lines().joinToString("\n") { "  $it" } +
        step.response?.blobs.orEmpty().joinToString("") { "\n  [blob ${it.id} ${it.mimeType}, ${it.data.size} bytes, saved to ${saveBlob(it)}]" }
  }

/** Writes [blob] under the system folder's `launcher-blobs`, so what a tool returned can be looked at. */
private fun saveBlob(blob: com.google.studiobot.datamodel.data.Blob): java.nio.file.Path {
  val dir = PathManager.getSystemDir().resolve("launcher-blobs")
  java.nio.file.Files.createDirectories(dir)
  return java.nio.file.Files.write(dir.resolve("${blob.id}.${blob.mimeType.substringAfter('/')}"), blob.data)
}

