/*
 * Reads a repository file's text at a given revision by passing every argument straight to
 * DefaultGithubReviewGateway.readFileAtRevision, returning its nullable result unchanged.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates

suspend fun readContentAtRevision(
  project: Project,
  coordinates: GHRepositoryCoordinates,
  revision: String,
  relPath: String
): String? = DefaultGithubReviewGateway.readFileAtRevision(project, coordinates, revision, relPath)
