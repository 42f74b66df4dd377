package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import kotlinx.serialization.Serializable

/** Represents a diff request of two file paths for the [RegisterDiffTool]. */
@Serializable
public data class RegisterDiffRequest(
  @ToolArgument(
    description =
      "Path to the old ('before') version of the file on disk " +
        "(either within the project workspace or in the system temp directory). " +
        "Leave empty if the file was newly added."
  )
  public val oldFilePath: String = "",
  @ToolArgument(
    description =
      "Path to the new ('after') version of the file on disk " +
        "(either within the project workspace or in the system temp directory). " +
        "Leave empty if the file was deleted."
  )
  public val newFilePath: String = "",
  @ToolArgument(
    description =
      "Path of the file in the project workspace (relative to the project root or absolute within the workspace) " +
        "to use in the diff header and review UI. Required when diffing temporary files where neither oldFilePath " +
        "nor newFilePath is a project workspace path."
  )
  public val displayFilePath: String = "",
  @ToolArgument(
    description =
      "Optional previous path of the file in the project workspace if the file was renamed or moved. " +
        "Used for the '---' diff header and rename detection when oldFilePath is a temporary file."
  )
  public val oldDisplayFilePath: String = "",
  @ToolArgument(
    description =
      "Optional flag indicating that the file is a binary file " +
        "(e.g., detected from VCS diff summary output). When true, the file is immediately recorded " +
        "as an excluded binary change without reading or materializing temporary files."
  )
  public val isBinary: Boolean = false,
)
