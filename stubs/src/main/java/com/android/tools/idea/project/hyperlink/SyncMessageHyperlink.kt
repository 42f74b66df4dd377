// Stand-in for the IDE's link under a sync message, which runs a fix when clicked.
package com.android.tools.idea.project.hyperlink

import com.google.wireless.android.sdk.stats.AndroidStudioEvent.GradleSyncQuickFix
import com.intellij.openapi.project.Project

abstract class SyncMessageHyperlink(val url: String, val text: String) {
  /** The quick fixes this link stands for, for usage statistics. */
  abstract val quickFixIds: List<GradleSyncQuickFix>

  abstract fun execute(project: Project)
}
