/*
 * Builds a journey file's editor by pairing a text editor for its XML with the journey view.
 */
package com.android.studio.ml.journeys

import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The editor of a journey file: the [JourneysEditor] beside the file's XML text. */
object JourneysSplitEditor {
  const val NAME = "Journey Editor"

  fun create(project: Project, file: VirtualFile): TextEditorWithPreview {
    val textEditor = TextEditorProvider.getInstance().createEditor(project, file) as TextEditor
    // The same text editor is passed twice here and is also the left pane of the split view.
    val journeysEditor = JourneysEditor.create(project, file, textEditor, textEditor)
    return TextEditorWithPreview(textEditor, journeysEditor, NAME)
  }
}
