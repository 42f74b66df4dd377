// Stand-in for the IDE's IdeaPluginDescriptor: a loaded plug-in's id, name and folder.
package com.intellij.ide.plugins

import java.nio.file.Path

interface IdeaPluginDescriptor {
  val pluginId: String
  val name: String
  val version: String

  /** Where the plug-in's classes are: their class folder, or the folder holding their jar. */
  val pluginPath: Path
}
