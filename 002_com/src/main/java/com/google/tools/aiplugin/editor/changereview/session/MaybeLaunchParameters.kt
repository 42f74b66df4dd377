package com.google.tools.aiplugin.editor.changereview.session

import com.google.studiobot.agentsdk.trajectory.Severity

/** Either [LaunchParameters] for a review, or a [LaunchParameterFailure] telling why there are none. */
sealed interface MaybeLaunchParameters

/** Why no review could be launched, shown to the user with [severity]. */
data class LaunchParameterFailure(
  val reason: String,
  val severity: Severity = Severity.ERROR,
) : MaybeLaunchParameters
