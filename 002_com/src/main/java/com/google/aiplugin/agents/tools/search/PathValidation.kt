package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.permissions.FilePermission
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.PermissionDecision
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

/** Whether a folder argument of a search tool may be searched. */
sealed interface PathValidationResult {
  data class Success(val file: VirtualFile) : PathValidationResult

  data class Failure(val message: String, val status: ToolExecutionStatus) : PathValidationResult
}

/**
 * Checks the folder [directory] (absolute or relative to the project): it must exist, be a folder,
 * not be `.aiexclude`d and be approved for listing by [permissions].
 */
suspend fun validateDirectory(permissions: PermissionChecker, project: Project, directory: String): PathValidationResult {
  val dir =
    findVirtualFile(directory, project = project, refreshIfNeeded = true)
      ?: return PathValidationResult.Failure("Directory not found: $directory", ToolExecutionStatus.ERR_FILE_NOT_FOUND)
  if (!dir.isDirectory) {
    return PathValidationResult.Failure("Not a directory: $directory", ToolExecutionStatus.INVALID_ARGUMENTS)
  }
  if (readAction { AiExcludeService.getInstance(project).isFileExcluded(dir) }) {
    return PathValidationResult.Failure("Directory is excluded by .aiexclude: $directory", ToolExecutionStatus.ERR_FILE_BLOCKED_BY_AI_EXCLUDE)
  }
  return when (val decision = permissions.checkFile(File(dir.path), FilePermission.FileOperation.LIST)) {
    is PermissionDecision.Approved -> PathValidationResult.Success(dir)
    is PermissionDecision.Denied ->
      PathValidationResult.Failure("Access to $directory was denied: ${decision.reason}", ToolExecutionStatus.PERMISSION_DENIED)
    PermissionDecision.Ask ->
      PathValidationResult.Failure("Listing $directory needs the user's approval", ToolExecutionStatus.PERMISSION_DENIED)
  }
}

/** The folder to search: the validated one, else [directory] looked up again. */
@Suppress("UNUSED_PARAMETER")
internal fun findDirectory(
  permissions: PermissionChecker,
  project: Project,
  directory: String,
  validationResult: PathValidationResult?,
): VirtualFile? =
  when (validationResult) {
    is PathValidationResult.Success -> validationResult.file
    is PathValidationResult.Failure -> null
    null -> findVirtualFile(directory, project = project)?.takeIf { it.isDirectory }
  }

/** Whether this file lies in [directory] (or is it). */
fun VirtualFile.isInsideDirectory(directory: VirtualFile): Boolean = VfsUtilCore.isAncestor(directory, this, false)
