/*
 * Turns the argument list of the /review command into either a ReviewCommandArgs choice or a
 * failure that carries the usage text. When the first argument is a known flag, that flag picks
 * the mode and its operands are checked. Any other leading "--" argument fails. Otherwise, a
 * single argument accepted by the caller's remote-reference predicate becomes a remote review, and
 * everything else is joined into a natural-language query.
 */
package com.google.tools.aiplugin.editor.changereview.commands

/** Usage: /review (--local [<path>...] | --git <git_ref...> | --agentchanges | --remote <remote_ref> | <natural_language_query>) */
object ReviewCommandParser {
  const val PARAMETERS_USAGE =
    "(--local [<path>...] | --git <git_ref...> | --agentchanges | --remote <remote_ref> | <natural_language_query>)"
  const val USAGE_MESSAGE = "Usage: /review $PARAMETERS_USAGE"

  fun parse(
    arguments: List<String>,
    canHandleRemoteReference: (String) -> Boolean = { false },
  ): ReviewCommandParseResult {
    // Blank entries are dropped wherever they appear, so they are not counted by the size checks
    // below.
    val nonBlankArgs = arguments.filter { it.isNotBlank() }
    if (nonBlankArgs.isEmpty()) {
      return ReviewCommandParseResult.Failure(USAGE_MESSAGE)
    }

    // Only the first argument is trimmed before matching, so " --git " still selects the git
    // branch. The operands kept for Local and Git are passed on untrimmed.
    val firstArg = nonBlankArgs.first().trim()
    when (firstArg) {
      "--local" -> {
        val pathsArgs = nonBlankArgs.drop(1)
        // An operand that looks like a flag is rejected. A bare "--local" with no paths succeeds
        // with an empty path list.
        if (pathsArgs.any { it.trim().startsWith("--") }) {
          return ReviewCommandParseResult.Failure(
            "Cannot combine flags. $USAGE_MESSAGE"
          )
        }
        return ReviewCommandParseResult.Success(ReviewCommandArgs.Local(pathsArgs))
      }
      "--agentchanges" -> {
        // Any extra non-blank argument fails, e.g. ["--agentchanges", "x"] has size 2.
        if (nonBlankArgs.size > 1) {
          return ReviewCommandParseResult.Failure(
            "The --agentchanges option does not take any arguments. $USAGE_MESSAGE"
          )
        }
        return ReviewCommandParseResult.Success(ReviewCommandArgs.AgentChanges)
      }
      "--git" -> {
        val refArgs = nonBlankArgs.drop(1)
        if (refArgs.isEmpty()) {
          return ReviewCommandParseResult.Failure(
            "The --git option requires at least one git reference or range. $USAGE_MESSAGE"
          )
        }
        if (refArgs.any { it.trim().startsWith("--") }) {
          return ReviewCommandParseResult.Failure(
            "Cannot combine flags. $USAGE_MESSAGE"
          )
        }
        return ReviewCommandParseResult.Success(ReviewCommandArgs.Git(refArgs))
      }
      "--remote" -> {
        val remoteArgs = nonBlankArgs.drop(1).filter { it.isNotBlank() }
        if (remoteArgs.isEmpty()) {
          return ReviewCommandParseResult.Failure(
            "The --remote option requires a remote change reference. $USAGE_MESSAGE"
          )
        }
        if (remoteArgs.any { it.trim().startsWith("--") }) {
          return ReviewCommandParseResult.Failure(
            "Cannot combine flags. $USAGE_MESSAGE"
          )
        }
        // This runs after the flag check, so ["--remote", "a", "--b"] reports "Cannot combine
        // flags" rather than the single-reference error.
        if (remoteArgs.size > 1) {
          return ReviewCommandParseResult.Failure(
            "The --remote option accepts a single remote change reference. $USAGE_MESSAGE"
          )
        }
        return ReviewCommandParseResult.Success(ReviewCommandArgs.Remote(remoteArgs.single().trim()))
      }
    }

    // This is reached only when no known flag matched above.
    if (firstArg.startsWith("--")) {
      return ReviewCommandParseResult.Failure(
        "Unknown argument '$firstArg'. $USAGE_MESSAGE"
      )
    }

    // The default predicate always answers false, so without one a lone word such as "abc" becomes
    // a natural-language query.
    if (nonBlankArgs.size == 1 && canHandleRemoteReference(firstArg)) {
      return ReviewCommandParseResult.Success(ReviewCommandArgs.Remote(firstArg))
    }

    // Entries are joined with single spaces without being trimmed one by one, e.g. ["fix", "the
    // bug"] gives "fix the bug".
    return ReviewCommandParseResult.Success(
      ReviewCommandArgs.NaturalLanguage(nonBlankArgs.joinToString(" ").trim())
    )
  }
}
