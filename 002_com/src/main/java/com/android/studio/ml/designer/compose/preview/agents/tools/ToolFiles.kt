package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.project.Project
import java.io.File
import kotlinx.serialization.json.Json

/** JSON format of the image-comparison tools' results. */
internal val JSON = Json {
  prettyPrint = true
  encodeDefaults = true
}

/**
 * The file at [path]: an absolute path as given, a relative one under the project's base directory
 * (or the working directory when the project has none).
 */
internal fun resolveProjectFile(project: Project, path: String): File {
  val file = File(path)
  if (file.isAbsolute) return file
  val basePath = project.basePath ?: return file.absoluteFile
  return File(basePath, path)
}
