/*
 * Keeps one path calculator per project and clears its cached directory paths when directories are
 * moved, deleted or renamed. After each batch of file-system events, the listener gathers the
 * affected directories and hands them to invalidate, which also drops cached descendants.
 */
package com.google.studiobot.agentsdk.utils

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent

@Service(Service.Level.PROJECT)
internal class ProjectRelativePathCalculatorService(
  project: Project,
) : Disposable {
  val calculator = ProjectRelativePathCalculator(project)

  init {
    // Connecting with this service as parent ends the subscription when the service is disposed.
    project.messageBus.connect(this).subscribe(
      VirtualFileManager.VFS_CHANGES,
      object : BulkFileListener {
        override fun after(events: MutableList<out VFileEvent>) {
          // A set collapses duplicates when several events in one batch touch the same directory.
          val changedDirectories = events.mapNotNullTo(HashSet()) {
            it.changedDirectory()
          }
          if (changedDirectories.isNotEmpty()) {
            calculator.invalidate(changedDirectories)
          }
        }
      },
    )
  }

  override fun dispose() {}
}

/** Returns the directory moved, deleted or renamed by this event, or null. */
private fun VFileEvent.changedDirectory(): VirtualFile? =
  when (this) {
    is VFileMoveEvent -> file.takeIf { it.isDirectory }
    is VFileDeleteEvent -> file.takeIf { it.isDirectory }
    is VFilePropertyChangeEvent -> file.takeIf {
      // Only name changes matter here; other property changes leave cached paths valid.
      VirtualFile.PROP_NAME == propertyName && it.isDirectory
    }
    else -> null
  }
