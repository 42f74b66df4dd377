package com.google.aiplugin.rag.bm25

import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

/** Registers the `grep` tool with BM25 fusion. */
class Bm25ToolsProvider : AbstractToolsProvider() {
  init {
    register(ToolSetId.GREP, Bm25GrepTool::class)
  }
}
