/*
 * Registers the journey editor for files named `*.journey.xml` (case ignored, directories
 * excluded); each accepted file gets the split editor that JourneysSplitEditor builds.
 */
package com.android.studio.ml.journeys

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** Opens `*.journey.xml` files in the journey editor ([JourneysSplitEditor]) instead of the text editor. */
class JourneysEditorProvider : FileEditorProvider, DumbAware {
  override fun accept(project: Project, file: VirtualFile): Boolean = JourneyUtils.isJourneyFile(file)

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = JourneysSplitEditor.create(project, file)

  override fun getEditorTypeId(): String = "journeys-editor"

  /**
   * HIDE_DEFAULT_EDITOR drops the platform's own editor tab for these files, since the split
   * editor already shows the XML text.
   */
  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
