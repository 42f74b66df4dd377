// Stand-in for the IDE's project: a folder of the real file system with its project services.
package com.intellij.openapi.project.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.serviceContainer.HostServices
import java.nio.file.Path

open class ProjectImpl(folder: Path) :
  ComponentManagerImpl(ApplicationManager.getApplication().messageBus, (ApplicationManager.getApplication() as ApplicationImpl).coroutineScope),
  Project {
  val folder: Path = folder.toAbsolutePath().normalize()
  @Volatile private var open = false

  override val serviceDescriptors get() = HostServices.project() + PluginDescriptors.projectServices
  override val serviceLevel get() = Service.Level.PROJECT
  override val listenerDescriptors get() = PluginDescriptors.projectListeners

  init {
    registerListeners()
  }

  internal fun markOpen(value: Boolean) {
    open = value
  }

  /**
   * Always the folder's name here, while the IDE takes a project name from .idea/.name when that
   * file exists.
   */
  override fun getName(): String = folder.fileName?.toString() ?: folder.toString()
  override fun getBasePath(): String = folder.toString().replace('\\', '/')
  override fun getBaseDir(): VirtualFile? = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(folder)
  override fun getProjectFilePath(): String = "$basePath/${Project.DIRECTORY_STORE_FOLDER}/misc.xml"
  override fun getProjectFile(): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(projectFilePath)
  override fun getLocationHash(): String = name + Integer.toHexString(basePath.hashCode())
  override fun isOpen(): Boolean = open && !isDisposed
  override fun isInitialized(): Boolean = open && !isDisposed
  override fun isDefault(): Boolean = false
  override fun getPresentableUrl(): String = folder.toString()
  override fun save() = ApplicationManager.getApplication().saveAll()

  override fun dispose() {
    open = false
    super.dispose()
  }

  override fun toString() = "Project(name=$name, path=$basePath)"
}
