/*
 * Holds the single permission instances that agent configurations share. The project file
 * permissions are built by ProjectFilePermission.create for an operation and a file type. The
 * simple permissions answer the SimplePermissionRequests that carry their id. DEFAULT holds the
 * three project file permissions for reading, writing normal files and deleting.
 */
package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.agentsdk.permissions.FilePermission.FileOperation
import com.google.studiobot.agentsdk.permissions.FilePermission.FileOperations
import com.google.studiobot.agentsdk.permissions.FilePermission.FileType
import com.google.studiobot.agentsdk.permissions.FilePermission.FileTypes

/** The permissions agent configurations grant. */
object SharedPermissions {
  /**
   * Created with PermissionState.STATE_APPROVED, unlike the other three project file permissions.
   */
  val READ_PROJECT_FILE_PERMISSION: ProjectFilePermission =
    ProjectFilePermission.create(FileOperations.READ_AND_LIST, FileType.NORMAL, PermissionState.STATE_APPROVED)
  val WRITE_PROJECT_FILE_PERMISSION: ProjectFilePermission =
    ProjectFilePermission.create(FileOperation.WRITE, FileType.NORMAL)
  /**
   * A separate permission from the normal write one, for files that FilePermissionRequest types as
   * EXECUTABLE.
   */
  val WRITE_EXECUTABLE_PROJECT_FILE_PERMISSION: ProjectFilePermission =
    ProjectFilePermission.create(FileOperation.WRITE, FileType.EXECUTABLE)
  val DELETE_PROJECT_FILE_PERMISSION: ProjectFilePermission =
    ProjectFilePermission.create(FileOperation.DELETE, FileTypes(FileType.NORMAL))

  /**
   * Its id is what isGitIgnoredFileAccessAllowed looks for among the granted ids.
   */
  val ACCESS_GIT_IGNORED_FILES_PERMISSION =
    SimplePermission("access.gitignored", "Access git-ignored files", "Lets the agent read files that .gitignore lists")
  val WEB_SEARCH_PERMISSION = SimplePermission("web.search", "Search the web", "Lets the agent run web searches")
  /**
   * These start in STATE_ASK, the default of SimplePermission.
   */
  val READ_FILE_PERMISSION = SimplePermission("file.read", "Read files outside the project", "Lets the agent read any file")
  val WRITE_FILE_PERMISSION = SimplePermission("file.write", "Write files outside the project", "Lets the agent write any file")
  val EXECUTE_PERMISSION = SimplePermission("execute", "Run commands", "Lets the agent run shell commands")
  val DEVICE_ACCESS = SimplePermission("device.access", "Use devices", "Lets the agent use connected devices")

  /** What a conversation holds when its configuration names none. */
  val DEFAULT: List<Permission> =
    listOf(READ_PROJECT_FILE_PERMISSION, WRITE_PROJECT_FILE_PERMISSION, DELETE_PROJECT_FILE_PERMISSION)
}
