/*
 * Maps the FIND_FILES tool set to the FindFilesTool class once, in the initializer, through the
 * base provider's register.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.datamodel.tools.ToolSetId

/** Registers the project search tools (`find_files`). */
class SearchToolsProvider : AbstractToolsProvider() {
  init {
    register(ToolSetId.FIND_FILES, FindFilesTool::class)
  }
}
