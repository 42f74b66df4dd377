/*
 * Holds the state shown for a find_files call: its arguments, the listed entries and a separate
 * file count, which drives the texts shown while the call runs and after it ends.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.datamodel.icons.ToolIconEnum
import kotlinx.serialization.Serializable

/** What a `find_files` call shows: its query and the files found so far. */
@Serializable
data class FindFilesPayload(
  override val args: FindFilesArgs,
  val entries: List<SearchResult> = emptyList(),
  val numFiles: Int = 0,
) : ToolCallPayload<FindFilesArgs> {
  override val icon: ToolIconEnum
    get() = ToolIconEnum.SEARCH

  override val runningDisplayText: String
    get() = "Finding files matching ${args.query}"

  /**
   * Counts numFiles, not entries, and says "file" only for exactly 1, so 0 reads "Found 0 files
   * matching *.kt".
   */
  override val completedDisplayText: String
    get() = "Found $numFiles ${if (numFiles == 1) "file" else "files"} matching ${args.query}"
}
