package com.android.studio.ml.designer.compose.preview.agents.layoutmigration

import com.google.studiobot.agentsdk.progressui.ProgressStepStatus
import com.google.studiobot.agentsdk.progressui.ProgressStepValidator

/** Rules of a layout migration session's progress. */
object MigrationSessionState {
  /**
   * Migration phases run one after another: at most one step is in progress, and a step is done
   * or in progress only after every earlier step is done.
   */
  val validator = ProgressStepValidator { steps ->
    val inProgress = steps.filter { it.status == ProgressStepStatus.IN_PROGRESS }
    val firstOpen = steps.indexOfFirst { it.status != ProgressStepStatus.DONE }
    val outOfOrder =
      if (firstOpen < 0) null
      else steps.drop(firstOpen + 1).firstOrNull { it.status != ProgressStepStatus.PENDING }
    when {
      inProgress.size > 1 ->
        "Only one migration step can be in progress; ${inProgress.joinToString { "'${it.title}'" }} are."
      outOfOrder != null ->
        "Step '${outOfOrder.title}' can't start before '${steps[firstOpen].title}' is done."
      else -> null
    }
  }
}
