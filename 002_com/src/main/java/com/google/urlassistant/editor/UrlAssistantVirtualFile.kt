package com.google.urlassistant.editor

import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import javax.swing.JComponent

/**
 * An editor tab of the app links assistant titled [title]; its page is made by [pageFactory]
 * when the tab opens. A [singleton] file equals every other file of the same project and title,
 * so opening it again selects the tab already open.
 */
class UrlAssistantVirtualFile(
  val project: Project,
  val title: String,
  val singleton: Boolean,
  private val pageFactory: (UrlAssistantVirtualFile) -> JComponent,
) : LightVirtualFile(title) {
  init {
    isWritable = false
  }

  fun createComponent(): JComponent = pageFactory(this)

  override fun equals(other: Any?): Boolean =
    this === other || (singleton && other is UrlAssistantVirtualFile && other.singleton && other.project == project && other.title == title)

  override fun hashCode(): Int = if (singleton) 31 * project.hashCode() + title.hashCode() else System.identityHashCode(this)
}
