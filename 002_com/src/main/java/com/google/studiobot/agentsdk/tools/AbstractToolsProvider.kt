package com.google.studiobot.agentsdk.tools

import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

/**
 * Base of the tools providers registered at the `com.google.studiobot.agentsdk.toolsProvider`
 * extension point: each registers tool classes under a [ToolSetId], optionally only when
 * `isProvided` holds for the project.
 */
abstract class AbstractToolsProvider {
  /** The tool classes of one set, with the condition under which they are offered. */
  class ToolSetRegistration internal constructor(
    val id: ToolSetId,
    val toolClasses: List<KClass<out Tool<*>>>,
    val isProvided: (Project?) -> Boolean,
  ) {
    /** Extra prompt text given to the model when this set is offered. */
    var instructions: String? = null
      private set

    fun withInstructions(text: String): ToolSetRegistration = apply { instructions = text }

    /** New instances of the tools of this set. */
    fun createTools(): List<Tool<*>> = toolClasses.map { it.createInstance() }
  }

  private val registrations = mutableListOf<ToolSetRegistration>()

  val toolSets: List<ToolSetRegistration>
    get() = registrations.toList()

  protected fun register(
    id: ToolSetId,
    vararg tools: KClass<out Tool<*>>,
    isProvided: (Project?) -> Boolean = { true },
  ): ToolSetRegistration =
    ToolSetRegistration(id, tools.toList(), isProvided).also { registrations += it }

  @JvmName("registerAll")
  protected fun register(
    id: ToolSetId,
    tools: Array<KClass<out Tool<*>>>,
    isProvided: (Project?) -> Boolean = { true },
  ): ToolSetRegistration = register(id, *tools, isProvided = isProvided)

  companion object {
    val EP_NAME: ExtensionPointName<AbstractToolsProvider> =
      ExtensionPointName("com.google.studiobot.agentsdk.toolsProvider")

    /** The registrations of all providers for [ids] that are offered in [project]. */
    fun registrationsFor(project: Project?, ids: Collection<ToolSetId>?): List<ToolSetRegistration> =
      EP_NAME.extensionList
        .flatMap { it.toolSets }
        .filter { (ids == null || it.id in ids) && it.isProvided(project) }

    /** Finds the tool called [name] among the sets offered in [project] (all sets when [ids] is null). */
    fun findTool(project: Project?, name: String, ids: Collection<ToolSetId>? = null): Tool<*>? =
      registrationsFor(project, ids).asSequence().flatMap { it.createTools() }.firstOrNull { it.name == name }
  }
}
