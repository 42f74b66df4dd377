// Stand-in for the IDE's project system: the build system a project is set up with.
package com.android.tools.idea.projectsystem

interface AndroidProjectSystem {
  val syncManager: ProjectSystemSyncManager

  fun allowsModuleCreation(): Boolean
}
