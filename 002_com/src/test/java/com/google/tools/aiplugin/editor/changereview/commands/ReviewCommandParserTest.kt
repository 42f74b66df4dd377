/*
 * Calls ReviewCommandParser.parse on token lists and checks the Success arguments, or the start of
 * the Failure message, for each /review form.
 */
package com.google.tools.aiplugin.editor.changereview.commands

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReviewCommandParserTest {
  /**
   * Casts to Failure, so a parse that succeeds fails the test with a ClassCastException.
   */
  private fun failure(vararg args: String): String =
    (ReviewCommandParser.parse(args.toList()) as ReviewCommandParseResult.Failure).message

  @Test
  fun `local, git and natural-language forms parse to their arguments`() {
    assertEquals(
      ReviewCommandParseResult.Success(ReviewCommandArgs.Local(listOf("src/A.kt"))),
      ReviewCommandParser.parse(listOf("--local", "src/A.kt")),
    )
    assertEquals(
      ReviewCommandParseResult.Success(ReviewCommandArgs.Git(listOf("main..HEAD"))),
      ReviewCommandParser.parse(listOf("--git", "main..HEAD")),
    )
    assertEquals(
      ReviewCommandParseResult.Success(ReviewCommandArgs.NaturalLanguage("fix the bug")),
      ReviewCommandParser.parse(listOf("", "fix", "the", "bug")),
    )
  }

  @Test
  fun `flags without their arguments or combined are refused`() {
    assertTrue(failure("--git").startsWith("The --git option requires at least one git reference"))
    assertTrue(failure("--local", "--git").startsWith("Cannot combine flags."))
    assertTrue(failure("--remote", "a", "b").startsWith("The --remote option accepts a single"))
    assertTrue(failure("--agentchanges", "x").startsWith("The --agentchanges option does not take"))
    assertTrue(failure("--bogus").startsWith("Unknown argument '--bogus'"))
    // A lone blank token gives exactly the usage message.
    assertEquals(ReviewCommandParser.USAGE_MESSAGE, failure(" "))
  }

  @Test
  fun `a lone word is a remote reference only when the provider accepts it`() {
    // The optional second argument decides whether a lone word names a remote review; here any
    // word containing '#' is accepted.
    assertEquals(
      ReviewCommandParseResult.Success(ReviewCommandArgs.Remote("o/r#5")),
      ReviewCommandParser.parse(listOf("o/r#5")) { it.contains('#') },
    )
    // Without that check the same word stays natural language.
    assertEquals(
      ReviewCommandParseResult.Success(ReviewCommandArgs.NaturalLanguage("o/r#5")),
      ReviewCommandParser.parse(listOf("o/r#5")),
    )
  }
}
