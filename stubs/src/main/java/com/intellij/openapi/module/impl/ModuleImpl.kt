// Stand-in for the IDE's module: one per project, named after the project folder.
package com.intellij.openapi.module.impl

import com.intellij.ide.plugins.ServiceDescriptor
import com.intellij.openapi.components.Service
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.serviceContainer.HostServices

class ModuleImpl(private val project: Project) :
  ComponentManagerImpl(project.messageBus, (project as ComponentManagerImpl).coroutineScope), Module {
  override val serviceDescriptors: Map<String, ServiceDescriptor> get() = HostServices.module()
  override val serviceLevel get() = Service.Level.PROJECT
  override val listenerDescriptors get() = emptyList<com.intellij.ide.plugins.ListenerDescriptor>()

  override fun getName(): String = project.name
  override fun getProject(): Project = project
  override fun getModuleFile(): VirtualFile? = null
  override fun getModuleFilePath(): String = "${project.basePath}/${project.name}.iml"
  override fun toString() = "Module: '$name'"
}
