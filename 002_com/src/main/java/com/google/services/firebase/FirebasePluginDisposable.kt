package com.google.services.firebase

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/** Parent of what the Firebase assistant keeps for a project (listeners and the like); disposed with the project. */
@Service(Service.Level.PROJECT)
class FirebasePluginDisposable : Disposable {
  override fun dispose() {}

  companion object {
    @JvmStatic fun getInstance(project: Project): FirebasePluginDisposable = project.getService(FirebasePluginDisposable::class.java)
  }
}
