package com.google.studiobot.agentsdk.conversations.planning

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * Where agents keep the artifacts (plans, notes) of a project outside the project folder:
 * `<system>/.artifacts/<project hash>`, a path the artifact rule of `ProjectFilePermission` takes.
 */
object ArtifactDirectory {
  fun getArtifactParentDirectory(project: Project): Path =
    PathManager.getSystemDir().resolve(".artifacts").resolve(project.locationHash)
}
