/*
 * Lists where the project's Android resources live, for an optional type and name, as a read-only
 * agent tool. The handler publishes its timeline payload first, normalises the arguments and
 * rejects an unknown type. It then finds the res directories under the project base on the IO
 * dispatcher and gathers both file resources and value definitions. Each hit becomes one line with
 * a path relative to the project root, file hits first and value definitions after them. An empty
 * result is reported as a not-found error rather than as an empty success.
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
@SerialName("LocateAndroidResourcesArgs")
data class LocateAndroidResourcesArgs(
  @param:ToolArgument(
    description =
      "Resource type, e.g. \"layout\", \"drawable\", \"string\", \"color\", \"dimen\" or \"style\". Leave empty for every type."
  )
  val resourceType: String = "",
  @param:ToolArgument(description = "Resource name without extension, e.g. \"activity_main\". Leave empty to list all of the type.")
  val resourceName: String = "",
)

/** Finds where the project's Android resources are: resource files and value definitions. */
@ToolDescription(
  summary = "Locates Android resources (layouts, drawables, strings, colors, dimens, styles…) in the project's res folders.",
  description =
    "Lists the files of file-based resources (res/<type>[-qualifiers]/<name>.<ext>) and the definitions of value " +
      "resources (res/values[-qualifiers]/*.xml) with file, line, qualifiers and value.",
  examples = ["locate_android_resources(resourceType = \"layout\", resourceName = \"activity_main\")"],
)
class LocateAndroidResourcesTool : Tool<LocateAndroidResourcesArgs> {
  override val name = "locate_android_resources"
  override val isReadOnly = true
  override val serializationId = "SimplePayload_LocateAndroidResourcesTool_v1"
  override val payloadSerializer: KSerializer<out ToolCallPayload<LocateAndroidResourcesArgs>>
    get() = SimplePayload.serializer(LocateAndroidResourcesArgs.serializer())

  /**
   * The label uses the raw arguments: type "layout" with name "activity_main" gives
   * "layout/activity_main", a blank name gives "layout", and both blank give "all".
   */
  override fun createHandler(context: ToolContext, args: LocateAndroidResourcesArgs) = ToolHandler { step, _ ->
    val what = listOf(args.resourceType, args.resourceName).filter { it.isNotBlank() }.joinToString("/").ifEmpty { "all" }
    step.updatePayload(
      SimplePayload(args, ToolIconEnum.SEARCH, "Locating Android resources: $what", "Located Android resources: $what")
    )
    val type = args.resourceType.trim().lowercase()
    // A Kotlin reference is cut down to its name: "R.string.app_name" loses "R." and everything up
    // to the next dot, leaving "app_name"; its type part does not become the type filter.
    val name = args.resourceName.trim().let { if (it.startsWith("R.")) it.removePrefix("R.").substringAfter('.') else it }
    // An empty type means every type, and any other type must belong to one of the two known sets.
    if (type.isNotEmpty() && type !in FILE_RESOURCE_TYPES && type !in VALUE_RESOURCE_TYPES) {
      step.setResponse(Response.error("Unknown resource type '$type'.", ToolExecutionStatus.INVALID_ARGUMENTS))
      return@ToolHandler
    }
    val basePath = context.project.basePath
    if (basePath == null) {
      step.setResponse(Response.error("The project has no base directory.", ToolExecutionStatus.ERR_FILE_NOT_FOUND))
      return@ToolHandler
    }
    val root = File(basePath)
    val lines =
      withContext(Dispatchers.IO) {
        val resDirs = findResDirectories(root)
        // A given type is searched as files only when it is a file type, because the intersection
        // is empty for a value-only type; distinct drops a file found under more than one type.
        val files =
          (if (type.isEmpty()) FILE_RESOURCE_TYPES else setOf(type).intersect(FILE_RESOURCE_TYPES))
            .flatMap { findFileResources(resDirs, it, name) }
            .distinct()
            .map { "${it.relativeTo(root).path} (file)" }
        // Value definitions are searched for every type when the type is empty, otherwise only for
        // value types.
        val values =
          if (type.isEmpty() || type in VALUE_RESOURCE_TYPES) {
            findValueResources(resDirs, type, name).map {
              // Empty qualifiers print as "default", and a multi-line value is joined with " | "
              // so each definition stays on one output line, e.g. "res/values/strings.xml:3:
              // @string/app_name [default] = My App".
              val qualifiers = it.qualifiers.ifEmpty { "default" }
              "${it.file.relativeTo(root).path}:${it.line}: @${it.type}/${it.name} [$qualifiers] = ${it.value.lines().joinToString(" | ")}"
            }
          } else {
            emptyList()
          }
        files + values
      }
    step.setResponse(
      if (lines.isEmpty()) {
        Response.error("No Android resources found for $what.", ToolExecutionStatus.ERR_FILE_NOT_FOUND)
      } else {
        Response.success(lines.joinToString("\n"))
      }
    )
  }
}
