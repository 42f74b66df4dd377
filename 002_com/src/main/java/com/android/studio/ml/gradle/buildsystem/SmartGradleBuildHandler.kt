/*
 * Handles a Gradle build tool call. It turns the call's arguments into a Gradle command line,
 * shows progress through the step's payload, then passes the command to AbstractGradleBuildHandler
 * and sets its result as the step's response. Assemble and test operations look up a source set
 * module from a file path or an artifact coordinate and put that module's task path before the
 * extra commandLine text. CLI passes commandLine through unchanged. A GradleToolError raised while
 * building the command ends the run with a Failed payload and that error's response, and Gradle is
 * not run.
 */
package com.android.studio.ml.gradle.buildsystem

import com.android.studio.ml.bot.agents.tools.build.Status
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

class SmartGradleBuildHandler(
  val context: ToolContext, val args: GradleBuildArgs,
  val taskExecutor: GradleTaskExecutor = GradleTaskExecutor.getInstance()
) : ToolHandler {

  override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
    // The first payload has status Waiting and no command line, so the step is visible before
    // argument checks finish.
    val payload = SmartGradleBuildTool.Payload(args, commandLine = null, status = Status.Waiting)
    step.updatePayload(payload)

    val commandLine = try {
      generateGradleCli()
    }
    catch (toolError: GradleToolError) {
      step.updatePayload(payload.copy(status = Status.Failed))
      step.setResponse(toolError.errorResponse)
      return
    }
    // The copy keeps the Waiting status; later status changes come from the payload updater handed
    // to the run handler.
    step.updatePayload(payload.copy(commandLine = commandLine))

    val handler = AbstractGradleBuildHandler(context, commandLine, context.sessionStorage.getToolStorage(step), taskExecutor,
                                             payloadUpdater = SmartGradleBuildHandlerRunPayloadUpdater(step = step))
    val result = handler.handle()
    step.setResponse(result)
  }

  fun generateGradleCli(): String {
    return when (args.operation) {
      GradleBuildType.ASSEMBLE -> {
        generateAssembleTasks()
      }

      GradleBuildType.TEST -> {
        generateTestTasks()
      }

      GradleBuildType.CLI -> {
        processArgsAsCLIRequest()
      }
    }
  }

  fun processArgsAsCLIRequest(): String {
    // Path and artifact are checked before commandLine, so a CLI request with a path and a blank
    // commandLine reports the path error.
    if (args.path.isNotBlank() || args.artifact.isNotBlank()) {
      throw GradleToolError(
        Response.error(
          "Path and artifact must not be specified with CLI operation, full gradle command must be " +
          "specified in `commandLine`.", ToolExecutionStatus.INVALID_ARGUMENTS)
      )
    }
    else if (args.commandLine.isBlank()) {
      throw GradleToolError(
        Response.error(
          "`commandLine` parameter cannot be empty with CLI operation, full gradle command must be" +
          " specified in `commandLine`.", ToolExecutionStatus.INVALID_ARGUMENTS)
      )
    }
    return args.commandLine
  }

  fun generateAssembleTasks(): String {
    val (_, targetModule) = findArtifactForArgument()
    val assembleTaskPath: String = targetModule.findTasksData().fullAssembleTaskPath()
                                   ?: throw GradleToolError(
                                     Response.error(
                                       "Requested artifact `${
                                         createGson().toJson(targetModule.toArtifact())
                                       }` does not have assemble tasks.", ToolExecutionStatus.INVALID_ARGUMENTS)
                                   )
    // For example, a task path ":app:assembleDebug" with commandLine "--info" gives
    // ":app:assembleDebug --info"; a blank commandLine leaves a trailing space.
    return "$assembleTaskPath ${args.commandLine}"

  }

  fun generateTestTasks(): String {
    val (projectData, targetModule) = findArtifactForArgument()
    // If no test task is found, the error lists, as JSON, every source set module in the same
    // project that has a test task, so the caller can pick a valid artifact.
    val assembleTaskPath: String = targetModule.findTasksData().fullTestTaskPath()
                                   ?: throw createGson().let { gson ->
                                     GradleToolError(
                                       Response.error(
                                         """
                |Requested artifact `${gson.toJson(targetModule.toArtifact())}` does not have test task data.
                |Here is the list of test artifacts in this gradle project:
                |```
                |${gson.toJson(projectData.sourceSetModules.filter { it.findTasksData().testTask != null }.map { it.toArtifact() })}
                |```
              """.trimMargin(), ToolExecutionStatus.INVALID_ARGUMENTS)
                                     )
                                   }
    return "$assembleTaskPath ${args.commandLine}"
  }

  fun findArtifactForArgument(): Pair<ProjectData, SourceSetModuleData> {
    // Path wins over artifact: when both are set, the artifact is ignored.
    return if (args.path.isNotBlank()) {
      // Let's find a module
      val file: VirtualFile? = LocalFileSystem.getInstance().findFileByPath(args.path)
      file ?: throw GradleToolError(Response.error("File does not exist", ToolExecutionStatus.ERR_FILE_NOT_FOUND))
      val module = ModuleUtil.findModuleForFile(file, context.project)
                   ?: throw GradleToolError(
                     Response.error("Module containing '${args.path}' not found",
                                    ToolExecutionStatus.GRADLE_ERR_MODULE_NOT_FOUND)
                   )
      // Pairs each ProjectData with each of its source set modules and returns the first pair
      // whose IDE module matches the file's module.
      val allModulesMap = context.project.buildModulesMap()
      allModulesMap.values.asSequence().flatMap { module -> module.sourceSetModules.asSequence().map { Pair(module, it) } }
        .find { it.second.module == module } ?: throw GradleToolError(
        Response.error("Module containing '${args.path}' not found",
                       ToolExecutionStatus.GRADLE_ERR_MODULE_NOT_FOUND)
      )
    }
    else if (args.artifact.isNotBlank()) {
      // The split is at the last colon: "group:app:debug" becomes "group:app" and "debug". Without
      // a colon, the whole string is the first part and the second part is empty.
      val artifactCoordinate = ArtifactCoordinate(args.artifact.substringBeforeLast(':'), args.artifact.substringAfterLast(':', ""))
      findArtifact(context.project, artifactCoordinate)
    }
    else {
      throw GradleToolError(
        Response.error("Either path or artifact expected to be specified.", ToolExecutionStatus.INVALID_ARGUMENTS)
      )
    }
  }
}
