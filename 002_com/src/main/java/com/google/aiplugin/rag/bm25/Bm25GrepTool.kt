/*
 * Declares the grep tool variant whose results are fused with BM25 ranking: it keeps GrepTool's
 * argument type and only swaps the handler for Bm25GrepToolHandler, which receives the
 * application-wide indexer.
 */
package com.google.aiplugin.rag.bm25

import com.google.aiplugin.agents.tools.search.GrepTool
import com.google.aiplugin.agents.tools.search.GrepToolArgs
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler

/** The `grep` tool whose hits are fused with BM25 hits of the project's index ([Bm25GrepToolHandler]). */
@ToolDescription(
  summary = "Finds the lines of the project's files that match a regular expression.",
  description =
    "Searches the files of the project (or of one folder of it, optionally only files matching `fileFilter` " +
      "globs) for lines matching `pattern` and returns them as `path` with `line: text` entries; files whose " +
      "words match the pattern best may come first. Files excluded by .aiexclude are never searched.",
  examples = ["grep(pattern = \"fun main\")", "grep(pattern = \"TODO\", directory = \"src\", fileFilter = \"*.kt\")"],
)
class Bm25GrepTool : GrepTool() {
  /**
   * A fresh handler per call, holding the shared indexer, this call's context and arguments, and
   * the two result limits.
   */
  override fun createHandler(context: ToolContext, args: GrepToolArgs): ToolHandler =
    Bm25GrepToolHandler(Bm25Indexer.getInstance(), context, args, MAX_RESULTS, MAX_RESULTS_IN_RESPONSE)
}
