package com.google.tools.aiplugin.editor.changereview.commands

/** Parsed arguments for the review command. */
sealed interface ReviewCommandArgs {
  /** Reviews changes made by the agent. */
  data object AgentChanges : ReviewCommandArgs

  /** Reviews local changes, optionally limited to specific paths. */
  data class Local(val paths: List<String> = emptyList()) : ReviewCommandArgs

  /** Reviews changes from a remote reference. */
  data class Remote(val reference: String) : ReviewCommandArgs

  /** Reviews changes for the given Git references. */
  data class Git(val references: List<String>) : ReviewCommandArgs

  /** Reviews changes described by a natural language prompt. */
  data class NaturalLanguage(val prompt: String) : ReviewCommandArgs
}
