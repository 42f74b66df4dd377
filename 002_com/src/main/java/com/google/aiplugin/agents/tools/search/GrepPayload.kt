package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.icons.ToolIconEnum
import kotlinx.serialization.Serializable

/** What a `grep` call shows: its pattern and the files found, with their first matching text. */
@Serializable
data class GrepPayload(
  override val args: GrepToolArgs,
  var searchResults: List<SearchResult> = emptyList(),
) : ToolCallPayload<GrepToolArgs> {
  override val icon: ToolIconEnum
    get() = ToolIconEnum.SEARCH

  override val runningDisplayText: String
    get() = "Searching for ${args.pattern}"

  override val completedDisplayText: String
    get() = "Found ${searchResults.size} ${if (searchResults.size == 1) "file" else "files"} matching ${args.pattern}"
}
