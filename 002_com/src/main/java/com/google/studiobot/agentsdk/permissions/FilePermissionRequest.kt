/*
 * Builds a snapshot of one file operation for the permission rules. Inside a read action it looks
 * up the file's virtual file and picks the path to match: a match path stored on an in-memory
 * file, else the file itself. It canonicalizes that path, then derives the file type, project
 * membership and AI exclusion status from it. These fields are fixed at construction, so later
 * changes to the file are not seen.
 */
package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.agentsdk.permissions.FilePermission.FileOperation
import com.google.studiobot.agentsdk.permissions.FilePermission.FileType
import com.intellij.openapi.application.readAction
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File

/**
 * A request to do [operation] on [file]. [matchFile] is the local file the rules are matched
 * against: the canonical file, or for an in-memory file the path it stands for.
 */
class FilePermissionRequest(
  val file: File,
  val matchFile: File,
  val operation: FileOperation,
  val type: FileType,
  val isInMemoryWithoutMatchPath: Boolean,
  private val inProject: Boolean,
  private val aiExclusionStatus: AiExcludeService.ExclusionStatus,
) : PermissionRequest {
  override val description: String
    get() = "${operation.verb} ${file.path}"

  fun isInProject(): Boolean = inProject

  fun getAiExclusionStatus(): AiExcludeService.ExclusionStatus = aiExclusionStatus

  companion object {
    suspend fun request(
      context: PermissionChecker.Context,
      file: File,
      operation: FileOperation,
    ): FilePermissionRequest {
      val project = context.project
      return readAction {
        val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file)
        // A missing virtual file or an unset key gives null, which counts as not in memory.
        val inMemory = virtualFile?.getUserData(FilePermission.IN_MEMORY_VIRTUAL_FILE_KEY) == true
        val matchPath = virtualFile?.getUserData(FilePermission.PERMISSION_MATCH_PATH_KEY)
        val matchFile = (matchPath?.let(::File) ?: file).safeCanonicalFile()
        // An existing executable named gradlew is EXECUTABLE, while an executable run.sh stays
        // NORMAL because of its dot.
        val type = if (matchFile.isFile && matchFile.canExecute() && !matchFile.name.contains('.')) FileType.EXECUTABLE else FileType.NORMAL
        FilePermissionRequest(
          file = file,
          matchFile = matchFile,
          operation = operation,
          type = type,
          isInMemoryWithoutMatchPath = inMemory && matchPath == null,
          inProject = ProjectFilePermission.isInProject(matchFile, project),
          aiExclusionStatus = AiExcludeService.getInstance(project).getExclusionStatus(matchFile.toPath()),
        )
      }
    }
  }
}
