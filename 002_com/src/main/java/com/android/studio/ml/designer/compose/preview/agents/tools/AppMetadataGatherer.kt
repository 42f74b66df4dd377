/*
 * Builds a short profile of the project from files on disk, for the migration agent's prompt. The
 * build system comes from marker files at the root. The name and modules come from the Gradle
 * settings file. The XML layout count and Compose use come from one walk of the tree. Without a
 * base path, gather returns the project name with no modules, zero layouts and no Compose.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.project.Project
import java.io.File

/** The build system a project is built with, from the build files at its root. */
enum class BuildSystem {
  GRADLE,
  BAZEL,
  UNKNOWN,
}

/** What the migration agent is told about the app before it starts. */
data class AppMetadata(
  val buildSystem: BuildSystem,
  val projectName: String,
  val modules: List<String>,
  val xmlLayoutCount: Int,
  val usesCompose: Boolean,
) {
  /** One fact per line, for the system prompt. */
  fun toCompactPromptFormat(): String =
    listOf(
        "Project: $projectName",
        "Build system: $buildSystem",
        "Modules: ${modules.joinToString().ifEmpty { "(root only)" }}",
        "XML layouts: $xmlLayoutCount",
        "Uses Jetpack Compose: ${if (usesCompose) "yes" else "no"}",
      )
      .joinToString("\n")
}

/** Reads [AppMetadata] from the project's files on disk. */
object AppMetadataGatherer {
  private val GRADLE_FILES = listOf("settings.gradle.kts", "settings.gradle", "build.gradle.kts", "build.gradle")
  private val BAZEL_FILES = listOf("WORKSPACE", "WORKSPACE.bazel", "MODULE.bazel", "BUILD", "BUILD.bazel")
  private val SKIPPED_DIRECTORIES = setOf("build", ".gradle", ".git", ".idea", "node_modules", ".migration")
  /**
   * Captures what follows `include`: either a parenthesised list, or a line plus every following
   * line reached through a trailing comma. For example, `include ":app",` followed by `":core"`
   * captures both.
   */
  private val INCLUDE_REGEX = Regex("""\binclude\b\s*(\([^)]*\)|(?:[^\n]*,[ \t]*\r?\n)*[^\n]*)""")
  /**
   * Takes each quoted entry and drops one leading colon, so `":feature:home"` gives
   * `feature:home`.
   */
  private val QUOTED_REGEX = Regex("""["']:?([^"']+)["']""")
  private val COMPOSE_FEATURE_REGEX = Regex("""\bcompose\s*=\s*true""")
  private val ROOT_NAME_REGEX = Regex("""rootProject\.name\s*=\s*["']([^"']+)["']""")

  fun detectBuildSystem(project: Project): BuildSystem {
    val root = project.basePath?.let(::File) ?: return BuildSystem.UNKNOWN
    return when {
      // Gradle files are checked first, so a root holding both Gradle and Bazel files counts as
      // GRADLE.
      GRADLE_FILES.any { File(root, it).isFile } -> BuildSystem.GRADLE
      BAZEL_FILES.any { File(root, it).isFile } -> BuildSystem.BAZEL
      else -> BuildSystem.UNKNOWN
    }
  }

  fun gather(project: Project): AppMetadata {
    val root = project.basePath?.let(::File)
    val buildSystem = detectBuildSystem(project)
    if (root == null) return AppMetadata(buildSystem, project.name, emptyList(), 0, false)
    val settings = listOf("settings.gradle.kts", "settings.gradle").map { File(root, it) }.firstOrNull { it.isFile }?.readText().orEmpty()
    val projectName = ROOT_NAME_REGEX.find(settings)?.groupValues?.get(1) ?: project.name
    val modules =
      INCLUDE_REGEX.findAll(settings).flatMap { include -> QUOTED_REGEX.findAll(include.groupValues[1]).map { it.groupValues[1] } }.distinct().toList()
    var layouts = 0
    var usesCompose = false
    root.walkTopDown().onEnter { it == root || it.name !in SKIPPED_DIRECTORIES }.filter { it.isFile }.forEach { file ->
      if (file.extension == "xml" && file.parentFile.name.substringBefore('-') == "layout") layouts++
      if (!usesCompose && (file.name.endsWith(".gradle") || file.name.endsWith(".gradle.kts") || file.name == "libs.versions.toml")) {
        // Gradle and version-catalog files are read until one mentions androidx.compose or sets
        // compose = true. After that no more are read, so a later file can't reset the flag.
        usesCompose = file.readText().let { "androidx.compose" in it || COMPOSE_FEATURE_REGEX.containsMatchIn(it) }
      }
    }
    return AppMetadata(buildSystem, projectName, modules, layouts, usesCompose)
  }
}
