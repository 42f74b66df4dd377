package com.google.studiobot.agentsdk.impl

import com.google.studiobot.agentsdk.tools.AbstractToolsProvider
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.StepStatus
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.full.allSupertypes
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/** Finds agent tools through the registered tools providers and runs one call of a tool. */
object ToolRunner {
  private val json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
  }

  /** The tools of the sets [toolSets] (all registered sets when null) offered in [project]. */
  fun availableTools(project: Project, toolSets: Collection<ToolSetId>?): List<Tool<*>> =
    AbstractToolsProvider.registrationsFor(project, toolSets)
      .flatMap { it.createTools() }
      .distinctBy { it.name }

  /** The serializer of a tool's argument class, read from its `Tool<A>` supertype. */
  fun argsSerializer(tool: Tool<*>): KSerializer<Any?> {
    val toolType = tool::class.allSupertypes.first { it.classifier == Tool::class }
    val argType = toolType.arguments.first().type ?: error("Tool ${tool.name} has no argument type")
    return serializer(argType)
  }

  /**
   * Runs [tool] with the JSON arguments of [step]: decodes them, creates the handler and runs it.
   * Bad arguments and failures of the handler become error responses; cancellation goes on.
   */
  suspend fun run(tool: Tool<*>, context: ToolContext, step: MutableToolCallStep, trajectory: Trajectory) {
    step.status = StepStatus.RUNNING
    val args =
      try {
        json.decodeFromString(argsSerializer(tool), step.argsJson.ifBlank { "{}" })
      } catch (e: Exception) {
        step.setResponse(Response.error("Invalid arguments for ${tool.name}: ${e.message}", ToolExecutionStatus.INVALID_ARGUMENTS))
        step.status = StepStatus.FAILED
        return
      }
    try {
      @Suppress("UNCHECKED_CAST")
      (tool as Tool<Any?>).createHandler(context, args).run(step, trajectory)
      if (step.response == null) step.setResponse(Response.error("The tool gave no response", ToolExecutionStatus.ERROR_OCCURRED))
      step.status = if (step.response?.isSuccess == true) StepStatus.DONE else StepStatus.FAILED
    } catch (e: CancellationException) {
      step.status = StepStatus.CANCELLED
      throw e
    } catch (e: Exception) {
      if (e is ControlFlowException) {
        step.status = StepStatus.CANCELLED
        throw e
      }
      step.setResponse(Response.error("${tool.name} failed: ${e.message ?: e.javaClass.simpleName}", ToolExecutionStatus.ERROR_OCCURRED))
      step.status = StepStatus.FAILED
    }
  }
}
