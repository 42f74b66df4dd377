package com.google.studiobot.agentsdk.conversations.planning

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** Where agents keep the artifacts (plans, notes) of a project outside the project folder. */
object ArtifactDirectory {
  fun getArtifactParentDirectory(project: Project): Path =
    PathManager.getSystemDir().resolve("agent-artifacts").resolve(project.locationHash)
}
