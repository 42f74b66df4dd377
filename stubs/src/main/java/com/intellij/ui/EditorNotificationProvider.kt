// Stand-in for the IDE's EditorNotificationProvider: supplies the banner shown above a file's editors (extension point `editorNotificationProvider`).
package com.intellij.ui

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.function.Function
import javax.swing.JComponent

fun interface EditorNotificationProvider {
  /** How to build the banner for each editor of [file], or null when [file] gets none. */
  fun collectNotificationData(project: Project, file: VirtualFile): Function<in FileEditor, out JComponent?>?

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<EditorNotificationProvider> = ExtensionPointName("com.intellij.editorNotificationProvider")
  }
}
