// Stand-in for the modules the IDE's Gradle sync makes: for a project whose folder holds a Gradle settings file,
// the root module, one module per `include` of it and one per `src/<set>` folder of each (type "sourceSet"), each
// linked to its Gradle project. A successful sync reads them again.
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

internal class GradleModuleManager private constructor(private val project: Project, private val root: File) : ModuleManager(project) {
  @Volatile private var current: Array<Module> = emptyArray()

  override val modules: Array<Module> get() = current

  /** Imports the build: modules that stay keep their objects, those gone are disposed. */
  @Synchronized fun read() {
    val settings = listOf("settings.gradle.kts", "settings.gradle").map { File(root, it) }.firstOrNull { it.isFile }
    val paths = settings?.let { INCLUDE.findAll(it.readText()) }.orEmpty().flatMap { PATH.findAll(it.groupValues[1]) }
      .map { it.groupValues[1].let { p -> if (p.startsWith(":")) p else ":$p" } }.distinct().toList()
    val old = current.associateBy { it.name }
    current = (listOf(":") + paths).flatMap { path ->
      val dir = if (path == ":") root else File(root, path.removePrefix(":").replace(':', '/'))
      val name = if (path == ":") project.name else project.name + "." + path.removePrefix(":").replace(':', '.')
      val id = if (path == ":") project.name else path
      val sets = File(dir, "src").listFiles { f -> f.isDirectory }.orEmpty().sortedBy { it.name }
      listOf(old[name] ?: module(name, dir, id, dir, null)) +
        sets.map { old["$name.${it.name}"] ?: module("$name.${it.name}", it, "$id:${it.name}", dir, "sourceSet") }
    }.toTypedArray()
    old.values.filter { it !in current }.forEach { Disposer.dispose(it) }
  }

  private fun module(name: String, contentRoot: File, id: String, dir: File, type: String?) =
    GradleModule(project, name, contentRoot).also {
      Disposer.register(project, it)
      val gradle = ProjectSystemId("GRADLE")
      ExternalSystemModulePropertyManager.getInstance(it).apply {
        setExternalOptions(
          gradle, ModuleData(id, gradle, "JAVA_MODULE", name, dir.path, dir.path), ProjectData(gradle, project.name, root.path, root.path),
        )
        setExternalModuleType(type)
      }
    }

  companion object {
    private val INCLUDE = Regex("""include\s*\(?([^)\n]*)""")
    private val PATH = Regex("""["']([^"']+)["']""")

    /** The modules of [project]'s Gradle build, or null when its folder holds no settings file. */
    fun of(project: Project): GradleModuleManager? {
      val root = File(project.basePath ?: return null)
      if (listOf("settings.gradle.kts", "settings.gradle").none { File(root, it).isFile }) return null
      return GradleModuleManager(project, root).also { it.read() }
    }

    /** After a successful sync of [project]: its modules as the build now names them. */
    fun sync(project: Project) {
      (ModuleManager.getInstance(project) as? GradleModuleManager)?.read()
    }
  }
}

/** A module of a Gradle build whose content root is the folder [dir] (its Gradle project's, or a source set's). */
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
