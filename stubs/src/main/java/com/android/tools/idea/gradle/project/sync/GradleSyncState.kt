// Stand-in for the IDE's GradleSyncState: subscribers hear how each Gradle sync of a project ends.
package com.android.tools.idea.gradle.project.sync

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

object GradleSyncState {
  /** Where the end of each sync is published on the project's message bus. */
  @JvmField val GRADLE_SYNC_TOPIC: Topic<GradleSyncListener> = Topic.create("Project sync", GradleSyncListener::class.java)

  /** Subscribes [listener] until [disposable] is disposed. */
  @JvmStatic
  fun subscribe(project: Project, listener: GradleSyncListener, disposable: Disposable) {
    project.messageBus.connect(disposable).subscribe(GRADLE_SYNC_TOPIC, listener)
  }
}
