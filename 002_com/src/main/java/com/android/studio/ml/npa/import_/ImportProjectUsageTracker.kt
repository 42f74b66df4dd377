/*
 * Writes one info line to the IDE log each time the import agent's request is started or resumed.
 */
package com.android.studio.ml.npa.import_

import com.google.studiobot.ui.api.ChatInToolWindowResult
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

/** Records how project imports are started, in the IDE log. */
object ImportProjectUsageTracker {
  private val LOG = Logger.getInstance(ImportProjectUsageTracker::class.java)

  fun logImportAgentSubmitted(
    project: Project,
    configuration: MigrationConfiguration,
    result: ChatInToolWindowResult,
    modelId: String?,
    imageCount: Int,
    isResume: Boolean,
  ) {
    // Both result kinds are covered, and a not-submitted result carries its reason into the line.
    val outcome =
      when (result) {
        is ChatInToolWindowResult.Success -> "submitted"
        is ChatInToolWindowResult.RequestNotSubmitted -> "not submitted (${result.reason})"
      }
    // A null source logs as "none" and a null model as "default"; images is the count passed in.
    LOG.info(
      "Import agent ${if (isResume) "resume" else "start"} in ${project.name}: $outcome; " +
        "source=${configuration.source?.name ?: "none"}, target=${configuration.target.displayName}, " +
        "model=${modelId ?: "default"}, images=$imageCount"
    )
  }
}
