// Stand-in for the IDE's ShowSettingsUtil: finds a settings page among the descriptor's Configurables and shows it in a settings window.
package com.intellij.openapi.options

import com.intellij.ide.plugins.ExtensionDescriptor
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.options.ex.SettingsDialog
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.serviceContainer.ComponentManagerImpl
import java.util.function.Consumer

open class ShowSettingsUtil protected constructor() {
  /** `applicationConfigurable` and `projectConfigurable` entries of the descriptor. */
  fun configurableEntries(): List<ExtensionDescriptor> =
    PluginDescriptors.extensions("com.intellij.applicationConfigurable") + PluginDescriptors.extensions("com.intellij.projectConfigurable")

  /** The entry whose id, class or display name is [idOrClass]. */
  fun findEntry(idOrClass: String): ExtensionDescriptor? = configurableEntries().firstOrNull { e ->
    e.attribute("id") == idOrClass || e.attribute("instance") == idOrClass || e.attribute("displayName") == idOrClass
  }

  /** Builds the page of [entry]: project pages may take the project in their constructor. */
  fun createConfigurable(entry: ExtensionDescriptor, project: Project?): Configurable {
    val cls = Class.forName(entry.attribute("instance") ?: error("Configurable ${entry.attribute("id")} has no instance class"))
    val container = (if (entry.pointName.endsWith("projectConfigurable") && project != null) project else ApplicationManager.getApplication())
    return (container as ComponentManagerImpl).instantiate(cls) as Configurable
  }

  open fun showSettingsDialog(project: Project?, nameToSelect: String) {
    val entry = findEntry(nameToSelect) ?: error("No settings page $nameToSelect in the descriptor")
    editConfigurable(project, createConfigurable(entry, project ?: ProjectManager.getInstance().openProjects.firstOrNull()))
  }

  open fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>) = showSettingsDialog(project, configurableClass, null)

  open fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>, additionalConfiguration: Consumer<in T>?) {
    val entry = findEntry(configurableClass.name)
    val configurable = if (entry != null) createConfigurable(entry, project) else {
      ((project ?: ApplicationManager.getApplication()) as ComponentManagerImpl).instantiate(configurableClass)
    }
    @Suppress("UNCHECKED_CAST")
    additionalConfiguration?.accept(configurable as T)
    editConfigurable(project, configurable as Configurable)
  }

  /** Shows [configurable] in a settings window (not modal); true once shown. */
  open fun editConfigurable(project: Project?, configurable: Configurable): Boolean {
    SettingsDialog(project, configurable).show()
    return true
  }

  companion object {
    private val instance = ShowSettingsUtil()

    @JvmStatic fun getInstance(): ShowSettingsUtil = instance
  }
}
