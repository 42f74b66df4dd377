// Stand-in for the IDE's TextEditorWithPreview: a file's text editor and a preview editor side by side in one tab.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JSplitPane
import java.awt.BorderLayout

open class TextEditorWithPreview @JvmOverloads constructor(
  val textEditor: TextEditor,
  val previewEditor: FileEditor,
  private val name: String = "TextEditorWithPreview",
  private var layout: Layout = Layout.SHOW_EDITOR_AND_PREVIEW,
) : UserDataHolderBase(), TextEditor {
  enum class Layout { SHOW_EDITOR, SHOW_PREVIEW, SHOW_EDITOR_AND_PREVIEW }

  private val panel = JPanel(BorderLayout())

  init {
    textEditor.putUserData(PARENT_SPLIT_EDITOR_KEY, this)
    previewEditor.putUserData(PARENT_SPLIT_EDITOR_KEY, this)
    Disposer.register(this, textEditor)
    Disposer.register(this, previewEditor)
    show(layout)
  }

  /** Shows the text editor, the preview, or both (preview on the left). */
  fun setLayout(layout: Layout) {
    this.layout = layout
    show(layout)
  }

  fun getLayout(): Layout = layout

  private fun show(layout: Layout) {
    panel.removeAll()
    panel.add(
      when (layout) {
        Layout.SHOW_EDITOR -> textEditor.component
        Layout.SHOW_PREVIEW -> previewEditor.component
        // The IDE's split editor shows the text editor first and the preview second by default.
        Layout.SHOW_EDITOR_AND_PREVIEW -> JSplitPane(JSplitPane.HORIZONTAL_SPLIT, previewEditor.component, textEditor.component).apply { resizeWeight = 0.5 }
      },
      BorderLayout.CENTER,
    )
    panel.revalidate()
    panel.repaint()
  }

  override fun getEditor(): Editor = textEditor.editor
  override fun getComponent(): JComponent = panel
  /**
   * Only SHOW_EDITOR focuses the text editor here; the IDE focuses the preview only in
   * SHOW_PREVIEW.
   */
  override fun getPreferredFocusedComponent(): JComponent? =
    if (layout == Layout.SHOW_EDITOR) textEditor.preferredFocusedComponent else previewEditor.preferredFocusedComponent
  override fun getName(): String = name
  override fun getFile(): VirtualFile? = textEditor.file
  /**
   * Only the preview's state is kept; the IDE saves the layout and both editors' states together.
   */
  override fun getState(level: FileEditorStateLevel): FileEditorState = previewEditor.getState(level)
  override fun setState(state: FileEditorState) = previewEditor.setState(state)
  override fun isModified(): Boolean = textEditor.isModified || previewEditor.isModified
  override fun isValid(): Boolean = textEditor.isValid && previewEditor.isValid
  override fun selectNotify() {
    textEditor.selectNotify()
    previewEditor.selectNotify()
  }
  override fun deselectNotify() {
    textEditor.deselectNotify()
    previewEditor.deselectNotify()
  }
  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
  override fun dispose() {}

  companion object {
    private val PARENT_SPLIT_EDITOR_KEY = Key.create<TextEditorWithPreview>("parentSplit")

    /** The split editor that holds [editor], or null. */
    @JvmStatic fun getParentSplitEditor(editor: FileEditor?): TextEditorWithPreview? =
      editor as? TextEditorWithPreview ?: editor?.getUserData(PARENT_SPLIT_EDITOR_KEY)
  }
}
