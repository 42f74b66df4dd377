package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.idea.studiobot.StudioBot
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CancellationException

internal const val MAX_REGEX_CHAR_ACCESSES_PER_LINE = 100_000

internal const val LOCAL_REVIEW_DIFF_ONLY_NOTICE =
  "[Notice: Only modified/added files in the diff were searched because this is a local review; use standard workspace search tools to search unmodified project files.]"

/**
 * Centralized AI exclude filter check that properly handles cancellation.
 * Treats any other error during the check as 'excluded' to fail closed,
 * while rethrowing cancellation and control-flow exceptions.
 */
internal fun isExcludedByAiExclude(project: Project, file: VirtualFile): Boolean {
  return try {
    StudioBot.getInstance().aiExcludeService(project).isFileExcluded(file)
  } catch (e: Exception) {
    // Rethrown so cancellation and control flow still propagate rather than becoming an 'excluded'
    // result.
    if (e is CancellationException || e is ControlFlowException) {
      throw e
    }
    // If any other error happens during the AI Exclude check,
    // fail closed (treat as excluded) to prevent accidental file disclosure.
    true
  }
}

/**
 * Safely checks if a line matches the given regex, protecting against catastrophic backtracking
 * by enforcing a character-access step budget and falling back to literal substring search
 * if the budget is exceeded.
 */
internal fun matchesRegexSafely(regex: Regex, line: String, literalPattern: String): Boolean {
  return try {
    // Regex evaluation reads the line through a bounded sequence; going over its budget throws
    // RegexStepBudgetExceededException instead of running on.
    val boundedSequence = BoundedRegexCharSequence(line)
    // If the budget trips, the result comes from a plain substring test, so regex syntax in the
    // pattern is then matched literally.
    regex.containsMatchIn(boundedSequence)
  } catch (e: RegexStepBudgetExceededException) {
    // If the step budget is exceeded, fall back to a safe literal substring match
    line.contains(literalPattern)
  }
}
