// Stand-in for the IDE's Build tool window view: the project's builds report their events here.
package com.intellij.build

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class BuildViewManager(val project: Project) : AbstractViewManager()
