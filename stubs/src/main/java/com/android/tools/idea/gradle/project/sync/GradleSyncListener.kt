// Stand-in for the IDE's listener to one Gradle sync request.
package com.android.tools.idea.gradle.project.sync

import com.intellij.openapi.project.Project

interface GradleSyncListener {
  fun syncSucceeded(project: Project) {}

  fun syncFailed(project: Project, errorMessage: String) {}

  fun syncSkipped(project: Project) {}

  fun syncCancelled(project: Project) {}
}
