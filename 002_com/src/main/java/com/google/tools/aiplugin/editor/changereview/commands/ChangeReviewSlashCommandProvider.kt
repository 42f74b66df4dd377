/*
 * Offers a "review" slash command, gated by a flag, that turns the command's arguments into a
 * change-review launch and reports the outcome in the chat. performReview first sends "--title"
 * calls to handleTitleQuery. Otherwise it echoes the query, resolves the source conversation, its
 * agent descriptor and the model id, parses the arguments, and picks a LaunchParameters factory
 * for each kind of argument. launchReview is the single place that hands parameters to
 * ChangeReviewLauncher. Each non-title path yields a LaunchResult, which performReview renders as
 * a warning, a link or a failure message.
 */
package com.google.tools.aiplugin.editor.changereview.commands

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.ChangeReviewEvent
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.bot.id
import com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer.AgentChangesDrawerState
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.conversations.AbstractSlashCommand
import com.google.studiobot.agentsdk.conversations.ConversationManager
import com.google.studiobot.agentsdk.conversations.Environment
import com.google.studiobot.agentsdk.conversations.SlashCommandContext
import com.google.studiobot.agentsdk.conversations.SlashCommandProvider
import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewLauncher
import com.google.tools.aiplugin.editor.changereview.session.LaunchParameterFailure
import com.google.tools.aiplugin.editor.changereview.session.LaunchParameters
import com.google.tools.aiplugin.editor.changereview.session.MaybeLaunchParameters
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Slash command to start a Change Review.
 */
@StabilityInferred(parameters = 0)
class ChangeReviewSlashCommandProvider(
  private val edtDispatcher: CoroutineContext = Dispatchers.EDT,
) : SlashCommandProvider {
  /**
   * The flag is read on every call, so when it is off no command is offered at all.
   */
  override suspend fun getCommands(context: SlashCommandContext): List<AbstractSlashCommand> {
    if (!StudioBotFlags.getInstance().isChangeReviewAgentEnabled) {
      return emptyList()
    }
    return listOf(
      object : AbstractSlashCommand(
        name = "review",
        description = "Starts a Change Review session to analyze code changes and suggest improvements.",
        hintText = "(--local [&lt;path&gt;...] | --git <git_ref...> | --agentchanges | --remote <remote_ref> | <natural_language_query>)",
      ) {
        override suspend fun perform(env: Environment, query: String, args: List<String>) {
          // The qualified this reaches the enclosing provider from inside the anonymous command
          // object.
          this@ChangeReviewSlashCommandProvider.performReview(env, query, args)
        }
      }
    )
  }

  suspend fun performReview(environment: Environment, query: String, arguments: List<String>) {
    // Use the first argument to decide if this should diverge.
    if (arguments.firstOrNull() == "--title") {
      // This path never echoes the raw query and never launches a review; handleTitleQuery emits
      // its own question and optional answer.
      handleTitleQuery(environment, arguments)
      return
    }

    // The query is echoed before any validation, so every later failure appears as an answer to
    // it.
    environment.emitQuestion(query)

    val model = environment.model
    val modelId: ModelId? = model?.config?.id
    val sourceConversationId = environment.trajectory.id
    val sourceConversation = ConversationManager.getInstance(environment.project).getConversation(sourceConversationId)
    // Both the conversation and its metadata's descriptor are needed; if either is null, the run
    // block below fails with an error.
    val agentDescriptor = sourceConversation?.metadata?.value?.agentDescriptor

    val result: LaunchResult = run {
      if (sourceConversation == null || agentDescriptor == null) {
        return@run LaunchResult.Failure("Unable to load this conversation.", Severity.ERROR)
      }
      // Only built-in agents require a model id; other agents may launch with a null modelId.
      if (agentDescriptor.isBuiltIn && modelId == null) {
        return@run LaunchResult.Failure("Could not find model id.", Severity.ERROR)
      }

      // The predicate given to the parser reports whether any RemoteReviewProvider is found for a
      // reference in this project.
      val parsedArgs = ReviewCommandParser.parse(arguments) { reference ->
        RemoteReviewProvider.findProvider(environment.project, reference) != null
      }

      // A parse failure becomes an ERROR result carrying the parser's own message, and nothing is
      // launched.
      val parseResult = when (parsedArgs) {
        is ReviewCommandParseResult.Failure -> return@run LaunchResult.Failure(parsedArgs.message, Severity.ERROR)
        is ReviewCommandParseResult.Success -> parsedArgs.args
      }

      // The when is exhaustive over the parsed argument kinds, and each branch's LaunchResult
      // becomes the value of run.
      when (parseResult) {
        is ReviewCommandArgs.AgentChanges -> {
          startConversationReview(environment, modelId, agentDescriptor, sourceConversationId)
        }

        is ReviewCommandArgs.Git -> {
          // The Git and Remote branches both tag the launch with the AGENT_CHAT_COMMIT_HISTORY
          // entry point and pass false as the last flag.
          launchReview(
            environment.project,
            modelId,
            agentDescriptor,
            sourceConversationId,
            LaunchParameters.forGitReferences(
              environment.project,
              parseResult.references,
              ChangeReviewEvent.EntryPoint.AGENT_CHAT_COMMIT_HISTORY,
              false,
            )
          )
        }

        is ReviewCommandArgs.Local -> {
          launchReview(
            environment.project,
            modelId,
            agentDescriptor,
            sourceConversationId,
            LaunchParameters.forLocalChanges(environment.project, parseResult.paths),
          )
        }

        is ReviewCommandArgs.NaturalLanguage -> {
          launchReview(
            environment.project,
            modelId,
            agentDescriptor,
            sourceConversationId,
            LaunchParameters.forNaturalLanguage(parseResult.prompt),
          )
        }

        is ReviewCommandArgs.Remote -> {
          launchReview(
            environment.project,
            modelId,
            agentDescriptor,
            sourceConversationId,
            LaunchParameters.forRemoteReference(
              environment.project,
              parseResult.reference,
              ChangeReviewEvent.EntryPoint.AGENT_CHAT_COMMIT_HISTORY,
              false,
            ),
          )
        }
      }
    }

    when (result) {
      is LaunchResult.Success -> {
        // Any warning from the launch parameters is shown before the success message.
        result.warning?.let {
          environment.emitAnswer(it, Severity.WARNING)
        }
        val link = "conversation://${result.conversationId}"
        val text = "Started change review. [Show agent conversation]($link)"
        environment.emitAnswer(text, Severity.INFO)
      }

      is LaunchResult.Failure -> {
        // Severity depends on the cause: ERROR for load, model or parse failures, WARNING for an
        // empty drawer, or whatever a LaunchParameterFailure carried.
        environment.emitAnswer(result.reason, result.severity)
      }
    }
  }

  private suspend fun startConversationReview(
    env: Environment,
    modelId: ModelId?,
    agentDescriptor: AgentDescriptor,
    sourceConversationId: String
  ): LaunchResult {
    val project = env.project
    // This is the same id as sourceConversationId, since both come from env.trajectory.id.
    val trajectoryId = env.trajectory.id
    val params = LaunchParameters.forDrawerChanges(
      project,
      trajectoryId,
      ChangeReviewEvent.EntryPoint.AGENT_DRAWER,
      false,
    ) {
      // The drawer state is read on the injected EDT dispatcher, so the dispatcher can be swapped
      // out in tests.
      withContext(edtDispatcher) { AgentChangesDrawerState.getInstance(project).getChangeReviewFiles(trajectoryId) }
    }

    // An empty change set ends with a WARNING rather than starting a review with nothing to
    // analyze.
    if (params.fileChanges.isEmpty()) {
      return LaunchResult.Failure("There are no changes in this conversation to review.", Severity.WARNING)
    }

    return launchReview(project, modelId, agentDescriptor, sourceConversationId, params)
  }

  private suspend fun launchReview(
    project: Project,
    modelId: ModelId?,
    agentDescriptor: AgentDescriptor,
    sourceConversationId: String,
    maybeLaunchParameters: MaybeLaunchParameters,
  ): LaunchResult {
    // A LaunchParameterFailure passes its reason and severity through unchanged.
    return when (maybeLaunchParameters) {
      is LaunchParameterFailure -> {
        LaunchResult.Failure(maybeLaunchParameters.reason, maybeLaunchParameters.severity)
      }

      is LaunchParameters -> {
        val launcher = ChangeReviewLauncher.getInstance(project)
        // Only the first component of the launcher's result, the new conversation id, is used.
        val (conversationId) = launcher.launchReviewChangesConversation(
          maybeLaunchParameters,
          modelId,
          agentDescriptor,
          sourceConversationId,
          edtDispatcher,
        )
        // The parameters' warning travels with the success result so that performReview can show
        // it.
        LaunchResult.Success(conversationId, warning = maybeLaunchParameters.warning)
      }
    }
  }

  private fun handleTitleQuery(env: Environment, args: List<String>) {
    // Drops the leading "--title" that routed the call here.
    val remainingArgs = args.drop(1)

    // Extract file path if --file is present.
    val (filePath, userQuestion) = extractFileArgument(remainingArgs)

    // Echo the query as "/review" followed by the arguments left after the file argument.
    val allArgs = listOf("/review") + userQuestion
    env.emitQuestion(allArgs.joinToString(" "))

    // Emit the answer with the file link rendered.
    if (filePath != null) {
      val fileLink = if (filePath.startsWith("file://")) filePath else "file://$filePath"
      val responseText = ChangeReviewBundle.message("change.review.title.query.answer", fileLink)
      env.emitAnswer(responseText, Severity.INFO)
    }
  }

  /**
   * Extracts a value for the `--file` argument, if present.
   * Returns a pair of (filePath, remainingArgs).
   */
  private fun extractFileArgument(args: List<String>): Pair<String?, List<String>> {
    // "--file" is recognized only as the first remaining argument; anywhere else it stays in the
    // returned list.
    if (args.firstOrNull() != "--file") {
      return null to args
    }
    // When "--file" is the last argument this is null, so ["--file"] yields (null, []).
    val filePath = args.getOrNull(1)
    // If a file path was provided, skip both "--file" and the path.
    // If not, just skip "--file".
    val remaining = args.drop(if (filePath != null) 2 else 1)
    return filePath to remaining
  }

  /**
   * Because the interface is sealed, the when in performReview needs no else branch.
   */
  private sealed interface LaunchResult {
    @StabilityInferred(parameters = 1)
    data class Success(val conversationId: String, val warning: String? = null) : LaunchResult

    @StabilityInferred(parameters = 1)
    data class Failure(val reason: String, val severity: Severity) : LaunchResult
  }
}
