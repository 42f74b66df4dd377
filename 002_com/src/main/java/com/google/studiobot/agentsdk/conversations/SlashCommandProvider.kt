package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.trajectory.Severity
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.models.ModelApi
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** What a provider sees when the commands of a conversation are listed. */
class SlashCommandContext(val project: Project, val conversationId: String)

/** What a running slash command can do in its conversation. */
interface Environment {
  val project: Project
  /** The model of the conversation, if it has one. */
  val model: ModelApi?
  val trajectory: Trajectory

  /** Shows [text] as the user's entry. */
  fun emitQuestion(text: String)

  /** Shows [text] as the answer, with its [severity]. */
  fun emitAnswer(text: String, severity: Severity = Severity.INFO)
}

/** A `/name` command of the chat. */
abstract class AbstractSlashCommand(
  val name: String,
  val description: String,
  val hintText: String = "",
) {
  /** Runs the command; [query] is the whole input, [args] the words after the command. */
  abstract suspend fun perform(env: Environment, query: String, args: List<String>)
}

/** Offers slash commands; registered at `com.google.studiobot.agentsdk.slashCommandProvider`. */
interface SlashCommandProvider {
  suspend fun getCommands(context: SlashCommandContext): List<AbstractSlashCommand>

  companion object {
    val EP_NAME: ExtensionPointName<SlashCommandProvider> =
      ExtensionPointName("com.google.studiobot.agentsdk.slashCommandProvider")

    /** The command called [name] (without the slash), or null. */
    suspend fun findCommand(context: SlashCommandContext, name: String): AbstractSlashCommand? {
      for (provider in EP_NAME.extensionList) {
        provider.getCommands(context).firstOrNull { it.name == name }?.let { return it }
      }
      return null
    }
  }
}
