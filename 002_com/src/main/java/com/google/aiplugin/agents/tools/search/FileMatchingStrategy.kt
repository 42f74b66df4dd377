package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CancellationException

/**
 * Null means no decision, and the caller should try the next strategy.
 */
internal sealed interface FileMatchingStrategy {
  /**
   * Returns true if matches, false if not, null if skip (unhandled by this strategy and should try
   * others).
   */
  fun matches(file: VirtualFile): Boolean?

  class LiteralMatchingStrategy(
    val query: String,
    val normalizedQuery: String,
  ) : FileMatchingStrategy {
    override fun matches(file: VirtualFile): Boolean {
      // check if file.path contains normalizedQuery
      // check if file.path contains the query raw - will match submitted query
      return (file.path.contains(query, ignoreCase = true) ||
        file.path.contains(normalizedQuery, ignoreCase = true))
    }
  }

  class LiteralPrefixRequiredStrategy(val prefix: String) : FileMatchingStrategy {
    /**
     * Containing the prefix is necessary but not sufficient, so a hit defers with null.
     */
    override fun matches(file: VirtualFile): Boolean? {
      // If the file path doesn't even contain the literal substring, it can't match the glob.
      // Return false (definite no-match) instead of null (skip).
      return if (file.path.contains(prefix, ignoreCase = true)) null else false
    }
  }

  class NoSlashGlobStrategy(val globRegex: Regex) : FileMatchingStrategy {
    override fun matches(file: VirtualFile): Boolean? {
      // A name miss returns null, not false, so other strategies still get a chance.
      return if (globRegex.matches(file.name)) true else null
    }
  }

  class FallbackGlobStrategy(
    val globRegex: Regex,
    val projectRelativePathCalculator: ProjectRelativePathCalculator,
    val compiledGlob: CompiledGlob? = null,
  ) : FileMatchingStrategy {
    override fun matches(file: VirtualFile): Boolean? {
      return try {
        // Without compiledGlob, the regex is tried on the file name first, then on the
        // project-relative path.
        compiledGlob?.matches(file, projectRelativePathCalculator)
          ?: (globRegex.matches(file.name) ||
            globRegex.matches(projectRelativePathCalculator.getRelativePath(file)))
      } catch (e: Exception) {
        // Cancellation must propagate, and any other failure counts as no match.
        if (e is CancellationException || e is ControlFlowException) throw e
        false
      }
    }
  }
}
