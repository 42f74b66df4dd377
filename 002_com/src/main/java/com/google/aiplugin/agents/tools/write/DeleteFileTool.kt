/*
 * Resolves the path argument against the project's base folder, requires an existing regular file,
 * asks the context's permission checker for a DELETE decision and deletes only when it is
 * approved. Each outcome becomes the step's response, and only a completed delete's response is
 * built without an error status.
 */
package com.google.aiplugin.agents.tools.write

import com.google.studiobot.agentsdk.permissions.FilePermission
import com.google.studiobot.agentsdk.permissions.PermissionDecision
import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File
import kotlinx.serialization.Serializable

/** Deletes one file of the project, if the conversation's file permissions allow it. */
@ToolDescription(summary = "Deletes a file in the project. The path is relative to the project root.")
class DeleteFileTool : Tool<DeleteFileTool.Args> {
  @Serializable
  data class Args(@param:ToolArgument(description = "Path of the file to delete, relative to the project root.") val path: String)

  override val name = "delete_file"

  override val payloadSerializer = SimplePayload.serializer(Args.serializer())

  override fun createHandler(context: ToolContext, args: Args) =
    object : ToolHandler {
      override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        // Set before any check, so the step carries its display texts whichever response follows.
        step.updatePayload(SimplePayload(args, runningDisplayText = "Deleting ${args.path}", completedDisplayText = "Deleted ${args.path}"))
        val base = context.project.basePath?.let(::File)
        // Without a base path the argument is used as given; canonicalFile resolves '..' and
        // symbolic links, so the check and the delete act on the real target.
        val file = (if (base != null) File(base, args.path) else File(args.path)).canonicalFile
        step.response =
          when {
            // Folders fail here as well as missing paths, so the tool never deletes a folder.
            !file.isFile -> Response("File not found: ${args.path}", ToolExecutionStatus.ERROR_OCCURRED)
            else ->
              when (val decision = context.permissionChecker.checkFile(file, FilePermission.FileOperation.DELETE)) {
                is PermissionDecision.Denied -> Response("Deleting ${args.path} is not allowed: ${decision.reason}", ToolExecutionStatus.ERROR_OCCURRED)
                // Ask counts as a refusal; the tool does not wait for the user's answer.
                PermissionDecision.Ask -> Response("Deleting ${args.path} needs the user's permission.", ToolExecutionStatus.ERROR_OCCURRED)
                is PermissionDecision.Approved ->
                  if (file.delete()) {
                    // A synchronous, non-recursive refresh of the parent folder, so the IDE's
                    // virtual file system drops the deleted file.
                    LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file.parentFile)?.refresh(false, false)
                    Response("Deleted ${args.path}.")
                  } else Response("Could not delete ${args.path}.", ToolExecutionStatus.ERROR_OCCURRED)
              }
          }
      }
    }
}
