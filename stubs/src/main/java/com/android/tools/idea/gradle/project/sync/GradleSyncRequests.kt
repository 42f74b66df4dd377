// Stand-in for the IDE's sync request helper: asks the sync invoker to sync a project for a given trigger.
package com.android.tools.idea.gradle.project.sync

import com.google.wireless.android.sdk.stats.GradleSyncStats
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder

fun requestProjectSync(
  invoker: GradleSyncInvoker,
  project: Project,
  trigger: GradleSyncStats.Trigger,
  userData: UserDataHolder?,
  listener: GradleSyncListener?,
) = invoker.requestProjectSync(project, userData, listener)
