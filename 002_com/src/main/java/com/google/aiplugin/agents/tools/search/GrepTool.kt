package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

@ToolDescription(
  summary = "Finds the lines of the project's files that match a regular expression.",
  description =
    "Searches the files of the project (or of one folder of it, optionally only files matching `fileFilter` " +
      "globs) for lines matching `pattern` and returns them as `path` with `line: text` entries. Files excluded " +
      "by .aiexclude are never searched.",
  examples = ["grep(pattern = \"fun main\")", "grep(pattern = \"TODO\", directory = \"src\", fileFilter = \"*.kt\")"],
)
open class GrepTool : Tool<GrepToolArgs> {
  override val name: String = NAME

  override val isReadOnly: Boolean = true

  override fun createHandler(context: ToolContext, args: GrepToolArgs): ToolHandler =
    GrepToolHandler(context, args, MAX_RESULTS, MAX_RESULTS_IN_RESPONSE)

  /** One hit: a matching [line] (1-based; -1 when the hit is a whole file) of [file] (an absolute path) and its [text]. */
  data class InternalGrepResult(val file: String, val line: Int, val text: String)

  companion object {
    const val NAME = "grep"

    /** Matching lines collected at most. */
    const val MAX_RESULTS = 200

    /** Matching lines shown to the model at most. */
    const val MAX_RESULTS_IN_RESPONSE = 100
  }
}
