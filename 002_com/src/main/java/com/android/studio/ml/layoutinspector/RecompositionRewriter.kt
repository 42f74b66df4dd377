/*
 * Reports the agent as usable only when its feature flag is on and either StudioBot or the
 * Authenticator reports itself available.
 */
package com.android.studio.ml.layoutinspector

import com.android.studio.ml.Authenticator
import com.android.tools.idea.flags.StudioFlags
import com.android.tools.idea.studiobot.StudioBot
import com.intellij.openapi.project.Project

fun recompositionAgentAvailable(project: Project): Boolean {
  return StudioFlags.GEMINI_STATE_INSPECTION_AGENT.get() &&
    (StudioBot.getInstance().isAvailable() || Authenticator.isAvailable())
}
