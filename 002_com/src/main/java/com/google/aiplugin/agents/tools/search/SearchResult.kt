package com.google.aiplugin.agents.tools.search

import kotlinx.serialization.Serializable

/**
 * One hit of a search tool: a file (or folder, [isDir]) with the path shown for it, the matching
 * text (for content searches) and its formatted line count when one was computed.
 */
@Serializable
data class SearchResult(
  val absoluteFilePath: String,
  val displayPath: String,
  val content: String? = null,
  val lineCount: String? = null,
  val isDir: Boolean = false,
)
