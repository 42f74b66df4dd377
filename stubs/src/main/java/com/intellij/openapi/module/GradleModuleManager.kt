// Stand-in for the modules the IDE's Gradle sync makes: for a project whose folder holds a Gradle settings file,
// the root module plus one module per `include` of it, each linked to its Gradle path.
package com.intellij.openapi.module

import com.intellij.ide.plugins.ServiceDescriptor
import com.intellij.openapi.components.Service
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.serviceContainer.HostServices
import java.io.File

internal class GradleModuleManager private constructor(project: Project, root: File, paths: List<String>) : ModuleManager(project) {
  override val modules: Array<Module> =
    (listOf(":") + paths).map { path ->
      val dir = if (path == ":") root else File(root, path.removePrefix(":").replace(':', '/'))
      val name = if (path == ":") project.name else project.name + "." + path.removePrefix(":").replace(':', '.')
      GradleModule(project, name, dir).also {
        Disposer.register(project, it)
        val gradle = ProjectSystemId("GRADLE")
        ExternalSystemModulePropertyManager.getInstance(it).setExternalOptions(
          gradle,
          ModuleData(if (path == ":") project.name else path, gradle, "JAVA_MODULE", name, dir.path, dir.path),
          ProjectData(gradle, project.name, root.path, root.path),
        )
      }
    }.toTypedArray()

  companion object {
    private val INCLUDE = Regex("""include\s*\(?([^)\n]*)""")
    private val PATH = Regex("""["']([^"']+)["']""")

    /** The modules of [project]'s Gradle build, or null when its folder holds no settings file. */
    fun of(project: Project): GradleModuleManager? {
      val root = File(project.basePath ?: return null)
      val settings = listOf("settings.gradle.kts", "settings.gradle").map { File(root, it) }.firstOrNull { it.isFile } ?: return null
      val paths = INCLUDE.findAll(settings.readText()).flatMap { PATH.findAll(it.groupValues[1]) }
        .map { it.groupValues[1].let { p -> if (p.startsWith(":")) p else ":$p" } }.distinct().toList()
      return GradleModuleManager(project, root, paths)
    }
  }
}

/** A module of a Gradle build whose content root is its folder [dir]. */
class GradleModule(private val project: Project, private val name: String, val dir: File) :
  ComponentManagerImpl(project.messageBus, (project as ComponentManagerImpl).coroutineScope), Module {
  override val serviceDescriptors: Map<String, ServiceDescriptor> get() = HostServices.module()
  override val serviceLevel get() = Service.Level.PROJECT
  override val listenerDescriptors get() = emptyList<com.intellij.ide.plugins.ListenerDescriptor>()

  override fun getName(): String = name
  override fun getProject(): Project = project
  override fun getModuleFile(): VirtualFile? = null
  override fun getModuleFilePath(): String = "${dir.path}/$name.iml"
  override fun toString() = "Module: '$name'"

  /** The module's folder in the VFS, when it exists. */
  val contentRoot: VirtualFile? get() = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir)
}
