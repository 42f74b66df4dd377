// Stand-in for the IDE's own service registrations: host classes a caller may get through getService.
package com.intellij.serviceContainer

import com.intellij.ide.plugins.ServiceDescriptor

/** The IDE's own services (interface → host implementation), next to the plug-in's descriptor entries. */
object HostServices {
  private val application = mutableMapOf<String, String>()
  private val project = mutableMapOf<String, String>()

  fun application(): Map<String, ServiceDescriptor> = synchronized(this) { application.toDescriptors() }

  fun project(): Map<String, ServiceDescriptor> = synchronized(this) { project.toDescriptors() }

  /** Module services: the plug-in declares none; the host has none of its own either. */
  fun module(): Map<String, ServiceDescriptor> = emptyMap()

  /** Registers a host service; a stand-in calls this from its `getInstance` before asking the container. */
  fun registerApplicationService(serviceInterface: String, implementation: String) = synchronized(this) {
    application.putIfAbsent(serviceInterface, implementation)
  }

  fun registerProjectService(serviceInterface: String, implementation: String) = synchronized(this) {
    project.putIfAbsent(serviceInterface, implementation)
  }

  private fun Map<String, String>.toDescriptors() = mapValues { (k, v) -> ServiceDescriptor(k, v, false) }
}
