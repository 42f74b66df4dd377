package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CancellationException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * A tool that reliably copies a binary file (such as a PNG screenshot) from a source path to a
 * new target path using the IntelliJ VirtualFileSystem (VFS) APIs.
 *
 * This ensures that the new files are instantly tracked by the Android Studio IDE's filesystem,
 * causing them to be indexed immediately.
 *
 * When given a directory as `sourceFilePath`, every regular file in the directory (optionally
 * filtered by `fileExtension`) is copied flat into `targetFilePath` in a single batch — a
 * directory copy is a single tool call rather than many per-file copies. A directory source
 * therefore has `targetFilePath` interpreted as a directory, not as the copied file's name.
 *
 * Parameters:
 * * `sourceFilePath`: The absolute path of the source file or directory.
 * * `targetFilePath`: The absolute destination path. For a single-file copy this is the target
 *   file path (e.g. renaming "golden.png" to "golden_compose.png"). For a directory copy this is
 *   the target directory, and each matched file keeps its own name inside it.
 * * `overwrite`: Optional. Whether to overwrite the target file if it already exists. Defaults to false.
 * * `fileExtension`: Optional. For a directory source, only files with this extension are copied
 *   (e.g. "png"). Ignored for a single-file source. An empty value copies all files.
 *
 * Example 1 (single file):
 * ```json
 * {
 *   "sourceFilePath": "/path/to/golden.png",
 *   "targetFilePath": "/path/to/golden_compose.png",
 *   "overwrite": true
 * }
 * ```
 *
 * Example 2 (directory of PNG screenshots, copied flat into the target directory in one call):
 * ```json
 * {
 *   "sourceFilePath": "/path/to/build/outputs/screenshots/MyTest",
 *   "targetFilePath": "/path/to/before_screenshots",
 *   "overwrite": true,
 *   "fileExtension": "png"
 * }
 * ```
 */
@ToolDescription(
  summary = "Copies a binary file or a directory of binary files (e.g. PNG screenshots) using IntelliJ VFS so the IDE indexes and tracks them.",
  description =
    "Copies a single binary file or all regular files (optionally filtered by fileExtension) from a source " +
    "directory to targetFilePath using IntelliJ Virtual File System (VFS) APIs, ensuring the IDE Virtual " +
    "File System indexes and tracks all newly created files immediately.",
  instructions =
    "Pass sourceFilePath and targetFilePath as absolute paths. When sourceFilePath is a directory, all " +
    "regular files in it (or those matching fileExtension, e.g. \"png\") are copied flat into the " +
    "targetFilePath directory in one batch and returned in copiedFiles. Set overwrite=true to replace " +
    "existing target file(s) (defaults to false).",
  examples =
    [
      "copy_binary_file(sourceFilePath = \"/path/to/golden.png\", targetFilePath = \"/path/to/golden_compose.png\", overwrite = true)",
      "copy_binary_file(sourceFilePath = \"/path/to/build/outputs/screenshots/MyTest\", targetFilePath = \"/path/to/before_screenshots\", overwrite = true, fileExtension = \"png\")",
    ],
)
class CopyBinaryFileTool : Tool<CopyBinaryFileArgs> {
  override val name = "copy_binary_file"
  override val serializationId = "SimplePayload_CopyBinaryFileTool_v1"

  override val payloadSerializer: KSerializer<out ToolCallPayload<CopyBinaryFileArgs>>
    get() = SimplePayload.serializer(CopyBinaryFileArgs.serializer())

  override fun createHandler(context: ToolContext, args: CopyBinaryFileArgs): ToolHandler =
    Handler(context, args)

  companion object {
    private val jsonSerializer = Json {
      prettyPrint = true
      // Fields left at their default values are omitted from the JSON response, and null fields
      // are dropped as well.
      encodeDefaults = false
      explicitNulls = false
    }
  }

  private class Handler(private val context: ToolContext, private val args: CopyBinaryFileArgs) : ToolHandler {

    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
      val sourceFile = File(args.sourceFilePath).absoluteFile
      val sourceName = sourceFile.name

      // Decided before the existence check. A missing path counts as a file copy, which only
      // affects the step description.
      val isDirectoryCopy = sourceFile.isDirectory
      step.updatePayload(
        SimplePayload(
          args,
          runningDisplayText =
            if (isDirectoryCopy) "Copying binary files from $sourceName" else "Copying binary file $sourceName",
          completedDisplayText =
            if (isDirectoryCopy) {
              "Copied binary files from $sourceName to ${args.targetFilePath}"
            } else {
              "Copied binary file $sourceName to ${args.targetFilePath}"
            },
        )
      )

      // A path that exists but is neither a regular file nor a directory, such as a device node,
      // is rejected here.
      if (!sourceFile.exists() || (!sourceFile.isFile && !sourceFile.isDirectory)) {
        step.setResponse(
          Response.error(
            "Source path does not exist or is not a file or directory: ${args.sourceFilePath}",
            ToolExecutionStatus.ERR_FILE_NOT_FOUND,
          )
        )
        return
      }

      // Both containment checks run before any VFS call or write, so a rejected path leaves the
      // disk untouched.
      val project = context.project
      val isSourceAllowed = isPathAllowedByProjectSystem(project, sourceFile.absolutePath, isSource = true)
      if (!isSourceAllowed) {
        step.setResponse(
          Response.error(
            "Security Violation: sourceFilePath is outside registered project system boundaries: ${args.sourceFilePath}",
            ToolExecutionStatus.ERROR_OCCURRED,
          )
        )
        return
      }

      val targetFile = File(args.targetFilePath).absoluteFile
      val isTargetAllowed = isPathAllowedByProjectSystem(project, targetFile.absolutePath, isSource = false)
      if (!isTargetAllowed) {
        step.setResponse(
          Response.error(
            "Security Violation: targetFilePath is outside registered project system boundaries: ${args.targetFilePath}",
            ToolExecutionStatus.ERROR_OCCURRED,
          )
        )
        return
      }

      if (isDirectoryCopy) {
        copyDirectory(step, sourceFile, targetFile)
        return
      }

      // parentFile is null only for a filesystem root such as "/", which cannot be the target of a
      // file copy.
      val targetParentDir = targetFile.parentFile ?: run {
        step.setResponse(
          Response.error("Target directory has no valid parent: ${args.targetFilePath}", ToolExecutionStatus.ERR_IO_EXCEPTION)
        )
        return
      }

      val localFileSystem = LocalFileSystem.getInstance()


      // 1. Refresh source file in VFS to obtain its VirtualFile handle
      val sourceVirtualFile =
        localFileSystem.refreshAndFindFileByIoFile(sourceFile)
          ?: run {
            step.setResponse(
              Response.error(  "Could not obtain VirtualFile for source path: ${args.sourceFilePath}", ToolExecutionStatus.ERR_FILE_NOT_FOUND)
            )
            return
          }

      // A synchronous, non-recursive refresh so the VFS sees the source's current content before
      // it is copied.
      sourceVirtualFile.refresh(false, false)

      val targetFileName = targetFile.name

      try {
        // 2. If source and target are the exact same file, return immediately without performing copy
        if (sourceFile.canonicalPath == targetFile.canonicalPath) {
          val result = CopyBinaryFileResponse(
            status = "SUCCESS",
            sourcePath = sourceFile.absolutePath,
            targetPath = targetFile.absolutePath,
            byteSizeCopied = 0L,
          )
          step.setResponse(
            com.google.studiobot.datamodel.tools.Response.success(jsonSerializer.encodeToString(CopyBinaryFileResponse.serializer(), result))
          )
          return
        }

        // 3. Sync target parent directory with VFS if it exists
        if (targetParentDir.exists()) {
          // Synchronous, non-recursive, with children reloaded. Without it, findChild could miss a
          // file created outside the IDE, the overwrite guard would not see it, and copyFile would
          // fail on the name clash.
          VfsUtil.markDirtyAndRefresh(false, false, true, targetParentDir)
        }

        // 4. Create destination directory and copy binary file using VfsUtil
        val (targetParentVirtualFile, targetVirtualFile) =
          writeAction {
            // createDirectoryIfMissing also creates missing intermediate directories. The VFS
            // modifications must run inside a write action.
            val destinationParentVFile =
              VfsUtil.createDirectoryIfMissing(targetParentDir.absolutePath)
                ?: throw IllegalStateException(
                  "Failed to create target parent directory: ${targetParentDir.absolutePath}"
                )

            val existingDestinationFile = destinationParentVFile.findChild(targetFileName)
            if (existingDestinationFile != null) {
              // A directory at the target name is never replaced, even with overwrite=true.
              if (existingDestinationFile.isDirectory) {
                throw IllegalStateException(
                  "Target path is a directory, refusing to overwrite directory with file: ${args.targetFilePath}"
                )
              }
              if (args.overwrite) {
                // Delete current file to allow VfsUtil.copyFile to cleanly execute.
                existingDestinationFile.delete(this@Handler)
              } else {
                throw IllegalStateException(
                  "Target file already exists and overwrite is false: ${args.targetFilePath}"
                )
              }
            }

            val copiedVirtualFile =
              VfsUtil.copyFile(this@Handler, sourceVirtualFile, destinationParentVFile, targetFileName)
            Pair(destinationParentVFile, copiedVirtualFile)
          }

        // 5. Synchronously refresh target VFS entry
        localFileSystem.refreshFiles(listOf(targetVirtualFile, targetParentVirtualFile))

        // 6. Check target file into VCS if Version Control is active
        val vcs = readAction { ProjectLevelVcsManager.getInstance(context.project).getVcsFor(targetVirtualFile) }
        // With no VCS, or a VCS without a checkin environment, the file is copied but not
        // scheduled for addition.
        vcs?.checkinEnvironment?.scheduleUnversionedFilesForAddition(listOf(targetVirtualFile))

        // 7. Build success structured response
        val result =
          CopyBinaryFileResponse(
            status = "SUCCESS",
            sourcePath = sourceFile.absolutePath,
            targetPath = targetFile.absolutePath,
            byteSizeCopied = targetVirtualFile.length,
          )

        step.setResponse(
          com.google.studiobot.datamodel.tools.Response.success(
            jsonSerializer.encodeToString(CopyBinaryFileResponse.serializer(), result)
          )
        )
      } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine or progress cancellation propagates instead of
        // becoming an error response.
        throw e
      } catch (e: ProcessCanceledException) {
        // ProcessCanceledException must also escape; the generic catch below would otherwise
        // swallow it.
        throw e
      } catch (e: Exception) {
        step.setResponse(
          com.google.studiobot.datamodel.tools.Response.error(
            "Failed to copy binary file from ${args.sourceFilePath} to ${args.targetFilePath}: ${e.message}",
            ToolExecutionStatus.ERR_IO_EXCEPTION,
          )
        )
      }
    }

    /**
     * Copies all regular files directly inside [sourceDir] (optionally filtered by
     * [CopyBinaryFileArgs.fileExtension]) into [targetDir] in one batch, creating [targetDir] when
     * needed. Each matched file keeps its own name. Fails before copying any file if any target file
     * already exists and overwrite is false.
     */
    private suspend fun copyDirectory(step: MutableToolCallStep, sourceDir: File, targetDir: File) {
      // An existing file at the target path cannot be used as a directory, so this fails before
      // any work.
      if (targetDir.exists() && !targetDir.isDirectory) {
        step.setResponse(
          Response.error(
            "Target path is a file, refusing to overwrite file with directory: ${args.targetFilePath}",
            ToolExecutionStatus.ERR_IO_EXCEPTION,
          )
        )
        return
      }

      try {
        val sourceCanonical = sourceDir.canonicalFile
        // Copying a directory onto itself succeeds without writing anything.
        if (FileUtil.filesEqual(sourceCanonical, targetDir.canonicalFile)) {
          val result =
            CopyBinaryFileResponse(
              status = "SUCCESS",
              sourcePath = sourceDir.absolutePath,
              targetPath = targetDir.absolutePath,
              byteSizeCopied = 0L,
              copiedFileCount = 0,
              copiedFiles = emptyList(),
            )
          step.setResponse(
            com.google.studiobot.datamodel.tools.Response.success(
              jsonSerializer.encodeToString(CopyBinaryFileResponse.serializer(), result)
            )
          )
          return
        }

        // Normalizes " .PNG " to "png". A blank value becomes null, which means every regular file
        // is copied.
        val extensionFilter = args.fileExtension.trim().removePrefix(".").lowercase().ifEmpty { null }

        val sourceIoFiles =
          (sourceDir.listFiles().orEmpty())
            .filter { file ->
              if (Files.isSymbolicLink(file.toPath())) {
                return@filter false
              }

              if (!file.isFile) {
                return@filter false
              }

              val fileCanonical = file.getCanonicalFileSafe()
              // The resolved file must still sit under the canonical source directory. Anything
              // that resolves outside it, or cannot be resolved, is dropped.
              if (fileCanonical == null || !FileUtil.isAncestor(sourceCanonical, fileCanonical, true)) {
                return@filter false
              }

              if (extensionFilter == null) true else file.extension.lowercase() == extensionFilter
            }
            .sortedBy { it.name }
        if (sourceIoFiles.isEmpty()) {
          step.setResponse(
            Response.error(
              "No regular files${if (extensionFilter != null) " matching '.$extensionFilter'" else ""} found in source directory: ${args.sourceFilePath}",
              ToolExecutionStatus.ERR_FILE_NOT_FOUND,
            )
          )
          return
        }

        val localFileSystem = LocalFileSystem.getInstance()

        // The target directory is refreshed only if it exists, so findChild below sees files
        // already present on disk.
        if (targetDir.exists()) {
          VfsUtil.markDirtyAndRefresh(false, false, true, sourceDir, targetDir)
        } else {
          VfsUtil.markDirtyAndRefresh(false, false, true, sourceDir)
        }

        // Resolve every source VirtualFile up front so a missing handle fails before any write.
        val sourceVirtualFiles: List<Pair<VirtualFile, String>> =
          sourceIoFiles.map { sourceFile ->
            val sourceVirtualFile =
              localFileSystem.refreshAndFindFileByIoFile(sourceFile)
                ?: throw IllegalStateException(
                  "Could not obtain VirtualFile for source file: ${sourceFile.absolutePath}"
                )
            sourceVirtualFile.refresh(false, false)
            Pair(sourceVirtualFile, sourceFile.name)
          }

        // Create the destination directory and copy every file in a single batched write action.
        // Enforce the overwrite guard for all targets before modifying any file.
        val (targetParentVirtualFile, targetVirtualFiles) =
          writeAction {
            val destinationDirVFile =
              VfsUtil.createDirectoryIfMissing(targetDir.absolutePath)
                ?: throw IllegalStateException(
                  "Failed to create target directory: ${targetDir.absolutePath}"
                )

            // A pass that only validates, before any write. With overwrite=false, one clash fails
            // the whole batch with nothing changed.
            for ((_, name) in sourceVirtualFiles) {
              val existing = destinationDirVFile.findChild(name)
              if (existing != null) {
                val targetPath = File(targetDir, name).absolutePath
                if (existing.isDirectory) {
                  throw IllegalStateException(
                    "Target path contains a directory with the same name: ${targetPath}"
                  )
                }
                if (!args.overwrite) {
                  throw IllegalStateException(
                    "Target file already exists and overwrite is false: ${targetPath}"
                  )
                }
              }
            }

            val copied =
              sourceVirtualFiles.map { (sourceVirtualFile, name) ->
                destinationDirVFile.findChild(name)?.delete(this@Handler)
                VfsUtil.copyFile(this@Handler, sourceVirtualFile, destinationDirVFile, name)
              }
            Pair(destinationDirVFile, copied)
          }

        localFileSystem.refreshFiles(targetVirtualFiles + targetParentVirtualFile)

        // Check the copied files into VCS in one batch per backing VCS (if active), mirroring the
        // single-file copy path. The VCS lookup runs in a short read action before the per-VCS
        // scheduling.
        readAction {
          val vcsManager = ProjectLevelVcsManager.getInstance(context.project)
          // Files are grouped by their backing VCS so each VCS gets one scheduling call. Files
          // with no VCS fall under the null key and are skipped.
          targetVirtualFiles.groupBy { vcsManager.getVcsFor(it) }
        }.forEach { (vcs, files) -> vcs?.checkinEnvironment?.scheduleUnversionedFilesForAddition(files) }

        val result =
          CopyBinaryFileResponse(
            status = "SUCCESS",
            sourcePath = sourceDir.absolutePath,
            targetPath = targetDir.absolutePath,
            byteSizeCopied = targetVirtualFiles.sumOf { it.length },
            copiedFileCount = targetVirtualFiles.size,
            copiedFiles = targetVirtualFiles.map { it.name },
          )

        step.setResponse(
          com.google.studiobot.datamodel.tools.Response.success(
            jsonSerializer.encodeToString(CopyBinaryFileResponse.serializer(), result)
          )
        )
      } catch (e: CancellationException) {
        throw e
      } catch (e: ProcessCanceledException) {
        throw e
      } catch (e: Exception) {
        step.setResponse(
          com.google.studiobot.datamodel.tools.Response.error(
            "Failed to copy binary files from ${args.sourceFilePath} to ${args.targetFilePath}: ${e.message}",
            ToolExecutionStatus.ERR_IO_EXCEPTION,
          )
        )
      }
    }

    /**
     * Any failure to canonicalize, such as an IOException or SecurityException, becomes null.
     * Callers treat null as "not allowed" or "skip this file".
     */
    private fun File.getCanonicalFileSafe(): File? {
      return try {
        canonicalFile
      } catch (e: Exception) {
        null
      }
    }

    /**
     * Returns true when the canonical path lies under the project base path, is covered by the
     * project content index, or lies under a content root or a VCS root. Sources may also come
     * from the JVM temp directory. Any other path returns false.
     */
    private suspend fun isPathAllowedByProjectSystem(
      project: Project,
      pathStr: String,
      isSource: Boolean,
    ): Boolean {
      // Canonical resolution follows symlinks and removes "..", so every containment check below
      // compares real locations. A path that cannot be resolved is rejected.
      val targetCanonical = File(pathStr).getCanonicalFileSafe() ?: return false

      val rootsInfo =
        readAction {
          val basePath = project.getBasePath()
          val contentRoots = ProjectRootManager.getInstance(project).contentRoots.map { it.path }
          val vcsRootPaths =
            ProjectLevelVcsManager.getInstance(project)
              .getAllVcsRootsDoNotUse()
              .mapNotNull { it.path?.path }

          val localFileSystem = LocalFileSystem.getInstance()

          // Find nearest existing physical parent file in VFS to check index containment
          var currentFile: File? = targetCanonical
          var virtualTarget: VirtualFile? = null
          while (currentFile != null) {
            val vFile = localFileSystem.findFileByIoFile(currentFile)
            if (vFile != null) {
              virtualTarget = vFile
              break
            }
            currentFile = currentFile.parentFile
          }

          val isInIndex =
            if (virtualTarget != null) {
              ProjectRootManager.getInstance(project).fileIndex.isInContent(virtualTarget)
            } else {
              false
            }

          ProjectRootsInfo(
            basePath = basePath,
            contentRootPaths = contentRoots,
            vcsRootPaths = vcsRootPaths,
            isInContentIndex = isInIndex,
          )
        }

      val projectBase = rootsInfo.basePath
      if (projectBase != null) {
        val projectBaseCanonical = File(projectBase).getCanonicalFileSafe()
        // Non-strict ancestry, so a path equal to the project base also passes.
        if (projectBaseCanonical != null && FileUtil.isAncestor(projectBaseCanonical, targetCanonical, false)) {
          return true
        }
      }

      if (rootsInfo.isInContentIndex) {
        return true
      }

      for (contentRootPath in rootsInfo.contentRootPaths) {
        val rootCanonical = File(contentRootPath).getCanonicalFileSafe()
        if (rootCanonical != null && FileUtil.isAncestor(rootCanonical, targetCanonical, false)) {
          return true
        }
      }

      for (vcsRootPath in rootsInfo.vcsRootPaths) {
        val vcsRootCanonical = File(vcsRootPath).getCanonicalFileSafe()
        if (vcsRootCanonical != null && FileUtil.isAncestor(vcsRootCanonical, targetCanonical, false)) {
          return true
        }
      }

      // The temp directory is accepted only as a source, so files can be read from it but never
      // written into it.
      if (isSource) {
        val tmpDir = File(System.getProperty("java.io.tmpdir"))
        val tmpCanonical = tmpDir.getCanonicalFileSafe()
        if (tmpCanonical != null && FileUtil.isAncestor(tmpCanonical, targetCanonical, false)) {
          return true
        }
      }

      return false
    }
  }

  /**
   * A snapshot taken inside the read action, so the ancestry checks run after the lock is
   * released.
   */
  private data class ProjectRootsInfo(
    val basePath: String?,
    val contentRootPaths: List<String>,
    val vcsRootPaths: List<String>,
    val isInContentIndex: Boolean,
  )
}
