package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.gradle.buildsystem.SourceSetModuleData.TasksData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import java.io.File

/** One Gradle build: its root folder and the source sets of its projects. */
class ProjectData(val rootPath: String, val sourceSetModules: List<SourceSetModuleData>)

/**
 * One source set (`main`, `test`, `androidTest` …) of the Gradle project [gradlePath], with the IDE
 * module that holds its files (null when the IDE has none).
 */
class SourceSetModuleData(val gradlePath: String, val sourceSet: String, val module: Module?) {
  /** The tasks that build and test this source set, by name within its Gradle project. */
  class TasksData(private val gradlePath: String, val assembleTask: String?, val testTask: String?) {
    private fun full(task: String) = if (gradlePath == ":") ":$task" else "$gradlePath:$task"

    fun fullAssembleTaskPath(): String? = assembleTask?.let(::full)

    fun fullTestTaskPath(): String? = testTask?.let(::full)
  }

  fun findTasksData(): TasksData = when (sourceSet) {
    "main" -> TasksData(gradlePath, "assemble", null)
    "test" -> TasksData(gradlePath, null, "test")
    "androidTest" -> TasksData(gradlePath, null, "connectedAndroidTest")
    else -> TasksData(gradlePath, null, null)
  }

  /** How the artifact is shown to the model, e.g. `{"gradlePath":":app","sourceSet":"main"}`. */
  fun toArtifact(): Artifact = Artifact(gradlePath, sourceSet)

  class Artifact(val gradlePath: String, val sourceSet: String)
}

/** An artifact as the model names it: a Gradle project path and a source set. */
data class ArtifactCoordinate(val gradlePath: String, val sourceSet: String)

fun createGson(): Gson = GsonBuilder().disableHtmlEscaping().create()

private val QUOTED = Regex("""["']([^"']+)["']""")

/** A line break after a comma or an opening parenthesis, as in a multi-line `include` list. */
private val CONTINUED_LINE_BREAK = Regex("""(?<=[,(])[ \t]*\r?\n\s*""")

/**
 * The Gradle builds of [project], by root folder: the root build in the project folder, its
 * projects from the `include` lines of its settings file, and each project's source sets (the
 * folders under `src`).
 */
fun Project.buildModulesMap(): Map<String, ProjectData> {
  val root = File(basePath ?: return emptyMap())
  val settings = listOf("settings.gradle.kts", "settings.gradle").map { File(root, it) }.firstOrNull { it.isFile }
  val included = settings?.readText().orEmpty().replace(CONTINUED_LINE_BREAK, "").lines()
    .map { it.trim() }
    .filter { it.startsWith("include") && !it.startsWith("includeBuild") }
    .flatMap { line -> QUOTED.findAll(line) }
    .map { ":" + it.groupValues[1].trimStart(':') }
  val localFileSystem = LocalFileSystem.getInstance()
  val sourceSets = (listOf(":") + included).flatMap { gradlePath ->
    val dir = if (gradlePath == ":") root else File(root, gradlePath.trimStart(':').replace(':', File.separatorChar))
    File(dir, "src").listFiles { f -> f.isDirectory }.orEmpty().sortedBy { it.name }.map { sourceSetDir ->
      val module = localFileSystem.findFileByPath(sourceSetDir.path)?.let { ModuleUtil.findModuleForFile(it, this) }
      SourceSetModuleData(gradlePath, sourceSetDir.name, module)
    }
  }
  return mapOf(root.path to ProjectData(root.path, sourceSets))
}

/** The build and source set the model named; an unknown artifact stops the tool call. */
fun findArtifact(project: Project, coordinate: ArtifactCoordinate): Pair<ProjectData, SourceSetModuleData> =
  project.buildModulesMap().values.asSequence()
    .flatMap { data -> data.sourceSetModules.asSequence().map { data to it } }
    .find { (_, sourceSet) ->
      sourceSet.gradlePath == ":" + coordinate.gradlePath.trimStart(':') && sourceSet.sourceSet == coordinate.sourceSet
    }
  ?: throw GradleToolError(
    Response.error(
      "Artifact `${coordinate.gradlePath}:${coordinate.sourceSet}` not found.", ToolExecutionStatus.GRADLE_ERR_MODULE_NOT_FOUND)
  )
