/*
 * Resolves one resource reference of the project by following the chain of value definitions until
 * it reaches a literal, a framework resource, a style or a file resource. After checking the base
 * directory and the reference syntax, the handler runs the search on the IO dispatcher over the
 * project's res directories. Each hop adds one step line with its source file and line. A
 * reference seen twice, or a chain longer than the depth limit, ends in an error instead of
 * looping.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.tools.SimplePayload
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ResolveResourceArgs")
data class ResolveResourceArgs(
  @param:ToolArgument(description = "The resource reference to resolve, e.g. \"@string/app_name\" or \"@color/primary\".")
  val reference: String,
  @param:ToolArgument(description = "Folder qualifiers to resolve for, e.g. \"night\". Leave empty for the default values.")
  val qualifiers: String = "",
)

/**
 * Resolves an Android resource reference of the project to its final value, following references
 * (`@color/a` → `@color/b` → `#FF0000`); file resources resolve to their files.
 */
@ToolDescription(
  summary = "Resolves an Android resource reference (e.g. @string/title, @dimen/margin) to its final value.",
  description =
    "Follows chains of resource references through the project's res/values folders for the given qualifiers " +
      "(falling back to the default folder) and reports each step; file resources resolve to their files.",
  examples = ["resolve_resource(reference = \"@color/colorPrimary\", qualifiers = \"night\")"],
)
class ResolveResourceTool : Tool<ResolveResourceArgs> {
  override val name = "resolve_resource"
  override val isReadOnly = true
  override val serializationId = "SimplePayload_ResolveResourceTool_v1"
  override val payloadSerializer: KSerializer<out ToolCallPayload<ResolveResourceArgs>>
    get() = SimplePayload.serializer(ResolveResourceArgs.serializer())

  override fun createHandler(context: ToolContext, args: ResolveResourceArgs) = ToolHandler { step, _ ->
    step.updatePayload(
      SimplePayload(args, ToolIconEnum.SEARCH, "Resolving ${args.reference}", "Resolved ${args.reference}")
    )
    val basePath = context.project.basePath
    if (basePath == null) {
      step.setResponse(Response.error("The project has no base directory.", ToolExecutionStatus.ERR_FILE_NOT_FOUND))
      return@ToolHandler
    }
    // This check runs before the search, so an input that is not @type/name gets INVALID_ARGUMENTS
    // rather than a search.
    if (parseResourceReference(args.reference) == null) {
      step.setResponse(
        Response.error("'${args.reference}' is not a resource reference like @type/name.", ToolExecutionStatus.INVALID_ARGUMENTS)
      )
      return@ToolHandler
    }
    val root = File(basePath)
    val result = withContext(Dispatchers.IO) { resolve(findResDirectories(root), root, args.reference, args.qualifiers.trim()) }
    step.setResponse(result)
  }

  private fun resolve(resDirs: List<File>, root: File, reference: String, qualifiers: String): Response {
    val steps = mutableListOf<String>()
    var current = reference.trim()
    val seen = mutableSetOf<String>()
    while (true) {
      // The loop ends when the current value no longer parses as a reference, so a literal becomes
      // the final value: @color/a -> @color/b -> #FF0000 gives two steps and "Final value:
      // #FF0000".
      val (pkg, type, name) = parseResourceReference(current) ?: break
      // Framework references are not followed, so the final value then stays the reference itself.
      if (pkg == "android") {
        steps += "$current is a framework resource"
        break
      }
      // Revisiting a reference fails, and so does visiting more than MAX_DEPTH distinct ones,
      // which bounds the loop.
      if (!seen.add(current) || seen.size > MAX_DEPTH) {
        return Response.error("Reference cycle: ${steps.joinToString(" -> ")}", ToolExecutionStatus.ERROR_OCCURRED)
      }
      val values = findValueResources(resDirs, type, name)
      // Qualifiers must match exactly, otherwise the default folder's definition is used; with
      // "night", an entry under "night-v31" or "land" is never picked.
      val chosen = values.firstOrNull { it.qualifiers == qualifiers } ?: values.firstOrNull { it.qualifiers.isEmpty() }
      if (chosen == null) {
        // With no value definition, a file resource of that type and name ends the chain
        // successfully.
        val files = findFileResources(resDirs, type, name)
        if (files.isEmpty()) {
          return Response.error("$current is not defined in the project.", ToolExecutionStatus.ERR_FILE_NOT_FOUND)
        }
        steps += "$current -> file ${files.joinToString { it.relativeTo(root).path }}"
        return Response.success(steps.joinToString("\n"))
      }
      val where = "${chosen.file.relativeTo(root).path}:${chosen.line}"
      // A style ends the chain: its body is reported rather than followed, along with its parent
      // when it has one.
      if (chosen.type == "style") {
        val parent = chosen.parent?.let { " (parent ${it})" } ?: ""
        steps += "$current -> style$parent defined at $where:\n${chosen.value}"
        break
      }
      steps += "$current -> ${chosen.value} ($where)"
      current = chosen.value
    }
    return Response.success(steps.joinToString("\n") + "\nFinal value: $current")
  }

  private companion object {
    const val MAX_DEPTH = 20
  }
}
