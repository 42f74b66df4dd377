// Stand-in for the IDE's PluginManager: the plug-in a class was loaded from.
package com.intellij.ide.plugins

import java.nio.file.Files
import java.nio.file.Path

object PluginManager {
  /** The plug-in whose descriptor sits on [cls]'s class path entry; null for the host's own classes. */
  @JvmStatic
  fun getPluginByClass(cls: Class<*>): IdeaPluginDescriptor? {
    val location = cls.protectionDomain?.codeSource?.location ?: return null
    val entry = Path.of(location.toURI())
    val descriptor = PluginDescriptors.roots.firstOrNull() ?: return null
    val url = PluginDescriptors.descriptorUrls.firstOrNull { it.toString().contains(location.toString().removeSuffix("/")) }
      ?: return null
    val id = descriptor.first
    return object : IdeaPluginDescriptor {
      override val pluginId = id
      override val name = id
      override val version = "1.0"
      override val pluginPath: Path = if (Files.isDirectory(entry)) entry else entry.parent
      override fun toString() = "Plugin($id, $url)"
    }
  }
}
