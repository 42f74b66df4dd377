/*
 * Supplies the AI project entry: exactly one entry when the agent flag is on and any availability
 * check passes, otherwise an empty list.
 */
package com.android.studio.ml.npa.entry

import com.android.studio.ml.Authenticator
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.npw.project.AndroidProjectEntryProvider
import com.android.tools.idea.npw.project.ChooseAndroidProjectEntry
import com.android.tools.idea.studiobot.StudioBot

/** Provide the AI entry to NPW */
class AiProjectEntryProvider : AndroidProjectEntryProvider {
  override fun getProjectEntries(): List<ChooseAndroidProjectEntry> {
    // The checks short-circuit left to right, so availability is only queried once the flag is on.
    return if (StudioFlags.GEMINI_NEW_PROJECT_AGENT.get() && (Authenticator.isAvailable() || StudioBot.getInstance().isAvailable() || isAgentPickerEnabled())) {
      listOf(AiProjectEntry())
    }
    else emptyList()
  }
}
