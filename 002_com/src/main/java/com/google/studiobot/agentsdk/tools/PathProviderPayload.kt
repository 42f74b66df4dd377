package com.google.studiobot.agentsdk.tools

import com.intellij.openapi.project.Project
import java.io.File

/** A payload whose tool call produced a list of files the UI can open. */
interface PathProviderPayload<A> : ToolCallPayload<A> {
  suspend fun getPaths(project: Project): List<File>
}
