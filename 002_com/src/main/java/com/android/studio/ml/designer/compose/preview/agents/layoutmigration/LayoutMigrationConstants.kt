package com.android.studio.ml.designer.compose.preview.agents.layoutmigration

import com.google.studiobot.agentsdk.permissions.Permission
import com.google.studiobot.agentsdk.permissions.SharedPermissions
import com.intellij.openapi.project.Project
import java.io.File

/** Where a layout migration keeps its artifacts, and what its execution sub-agents may do. */
object LayoutMigrationConstants {
  /** The artifacts folder under the project root: plans, screenshots and parity reports. */
  const val ARTIFACTS_DIRECTORY = ".migration/views-to-compose"

  /**
   * Sub-agents that carry out the migration steps read and write project files and run the build
   * (screenshot capture runs through Gradle).
   */
  val EXECUTION_SUBAGENT_PERMISSIONS: List<Permission> =
    SharedPermissions.DEFAULT + SharedPermissions.EXECUTE_PERMISSION

  /** The project's artifacts folder (relative to the working directory when the project has no base path). */
  fun getArtifactsDirectory(project: Project): File =
    project.basePath?.let { File(it, ARTIFACTS_DIRECTORY) } ?: File(ARTIFACTS_DIRECTORY)
}
