// Stand-in for the IDE's TextEditorProvider: makes the plain text editor of a file.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.TextEditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * getInstance() gives one object made here, where the IDE returns its registered application
 * service.
 */
open class TextEditorProvider protected constructor() {
  open fun createEditor(project: Project, file: VirtualFile): FileEditor = TextEditorImpl(project, file)

  companion object {
    private val instance = TextEditorProvider()

    @JvmStatic fun getInstance(): TextEditorProvider = instance

    @JvmStatic fun getInstance(project: Project, file: VirtualFile): TextEditor = TextEditorImpl(project, file)
  }
}
