// Stand-in for the IDE's EditorFactory: makes editors on documents and holds listeners of every document (added or registered).
package com.intellij.openapi.editor

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.event.EditorEventMulticaster
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

open class EditorFactory protected constructor() {
  private val documentListeners = CopyOnWriteArrayList<DocumentListener>()
  private val editors = CopyOnWriteArrayList<Editor>()

  open val eventMulticaster: EditorEventMulticaster = object : EditorEventMulticaster {
    override fun addDocumentListener(listener: DocumentListener) {
      documentListeners += listener
    }

    override fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable) {
      documentListeners += listener
      Disposer.register(parentDisposable) { documentListeners -= listener }
    }

    override fun removeDocumentListener(listener: DocumentListener) {
      documentListeners -= listener
    }
  }

  /** The listeners added here and those the descriptors register as `editorFactoryDocumentListener`. */
  internal fun documentListeners(): List<DocumentListener> = documentListeners + REGISTERED_LISTENERS.extensionList

  open fun createDocument(text: CharSequence): Document = DocumentImpl(text)

  open fun createEditor(document: Document): Editor = createEditor(document, null)

  /**
   * No EditorFactoryListener hears of created or released editors here, unlike the IDE.
   */
  open fun createEditor(document: Document, project: Project?): Editor = EditorImpl(document, project).also { editors += it }

  open fun createViewer(document: Document, project: Project? = null): Editor = EditorImpl(document, project, viewer = true).also { editors += it }

  open fun releaseEditor(editor: Editor) {
    editors -= editor
    (editor as? EditorImpl)?.release()
  }

  open fun getEditors(document: Document): Array<Editor> = editors.filter { it.document == document }.toTypedArray()

  open fun getEditors(document: Document, project: Project?): Array<Editor> =
    editors.filter { it.document == document && (project == null || it.project == project) }.toTypedArray()

  open val allEditors: Array<Editor>
    get() = editors.toTypedArray()

  companion object {
    private val instance = EditorFactory()
    private val REGISTERED_LISTENERS = ExtensionPointName<DocumentListener>("com.intellij.editorFactoryDocumentListener")

    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
