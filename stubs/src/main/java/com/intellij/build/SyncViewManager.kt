// Stand-in for the IDE's Sync view: the project's syncs report their events here.
package com.intellij.build

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

@Service(Service.Level.PROJECT)
class SyncViewManager(val project: Project) : AbstractViewManager()
