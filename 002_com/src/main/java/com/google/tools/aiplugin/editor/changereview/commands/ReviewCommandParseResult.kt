package com.google.tools.aiplugin.editor.changereview.commands

/** Outcome of [ReviewCommandParser.parse]: the parsed arguments, or a message for the user. */
sealed interface ReviewCommandParseResult {
  data class Success(val args: ReviewCommandArgs) : ReviewCommandParseResult

  data class Failure(val message: String) : ReviewCommandParseResult
}
