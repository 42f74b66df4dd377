package com.google.studiobot.agentsdk.tools

import com.google.studiobot.agentsdk.trajectory.ToolCallStep
import java.nio.file.Files
import java.nio.file.Path

/** A folder where a conversation's tools keep files; each tool call gets its own sub-folder. */
class SessionStorage(val root: Path) {
  fun getToolStorage(step: ToolCallStep): Path =
    Files.createDirectories(root.resolve("tools").resolve(step.id.replace(Regex("[^A-Za-z0-9._-]"), "_")))
}
