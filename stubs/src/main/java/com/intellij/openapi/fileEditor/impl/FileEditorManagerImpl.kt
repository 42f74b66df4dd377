// Stand-in for the IDE's editor tabs: editors from the descriptor's `fileEditorProvider` entries (a plain text editor otherwise), each file shown in a window under the banners of the `editorNotificationProvider` entries.
package com.intellij.openapi.fileEditor.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.impl.HostWindow
import com.intellij.ui.EditorNotificationProvider
import java.awt.BorderLayout
import java.beans.PropertyChangeListener
import javax.swing.Box
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.JTabbedPane

/**
 * Shows each opened file in its own top-level window through HostWindow, with a file's several
 * editors as tabs of one tabbed pane, where the IDE docks them as tabs in the project frame; one
 * selected file is kept for the whole project.
 */
class FileEditorManagerImpl(private val project: Project) : FileEditorManagerEx() {
  private class Tab(val file: VirtualFile, val editors: List<FileEditor>, val providers: List<FileEditorProvider>, var frame: JFrame? = null)

  private val tabs = LinkedHashMap<VirtualFile, Tab>()
  private var selected: VirtualFile? = null

  override fun getProject(): Project = project

  /** Providers that accept [file], ordered by policy; a plain text editor when none hides the default one. */
  private fun providersFor(file: VirtualFile): List<FileEditorProvider> {
    val accepting = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList.filter {
      try {
        // Runs accept without a read action, even for providers whose acceptRequiresReadAction is
        // true; the IDE wraps such calls in a read action.
        it.accept(project, file)
      } catch (e: Throwable) {
        LOG.warn("${it.javaClass.name}.accept failed", e)
        false
      }
    }
    // HIDE_OTHER_EDITORS only drops the default text editor here, like HIDE_DEFAULT_EDITOR; in the
    // IDE it hides every other provider's editor as well.
    val hideDefault = accepting.any { it.policy == FileEditorPolicy.HIDE_DEFAULT_EDITOR || it.policy == FileEditorPolicy.HIDE_OTHER_EDITORS }
    val withDefault = if (!hideDefault && TextEditorProvider.accept(project, file)) accepting + TextEditorProvider else accepting
    return withDefault.sortedBy { if (it.policy == FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR) 0 else if (it === TextEditorProvider) 1 else 2 }
  }

  /**
   * focusEditor is ignored; the IDE moves focus to the opened editor when it is true.
   */
  override fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> {
    val existing = synchronized(tabs) { tabs[file] }
    val tab = existing ?: run {
      val providers = providersFor(file)
      val editors = providers.map { it.createEditor(project, file) }
      Tab(file, editors, providers).also { synchronized(tabs) { tabs[file] = it } }
    }
    val old = selected
    selected = file
    if (existing == null) {
      project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file)
      tab.frame = show(tab)
    }
    if (old != file) {
      project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
        .selectionChanged(FileEditorManagerEvent(this, old, old?.let { getSelectedEditor(it) }, file, tab.editors.firstOrNull()))
    }
    return tab.editors.toTypedArray()
  }

  private fun show(tab: Tab): JFrame? {
    if (tab.editors.isEmpty()) return null
    val component: JComponent = if (tab.editors.size == 1) withBanners(tab.file, tab.editors[0]) else JTabbedPane().apply {
      tab.editors.forEach { addTab(it.name, withBanners(tab.file, it)) }
    }
    return HostWindow.show(titleOf(tab.file), component)
  }

  /** [editor]'s component under the banners the `editorNotificationProvider` entries give for [file]. */
  private fun withBanners(file: VirtualFile, editor: FileEditor): JComponent {
    val banners = EditorNotificationProvider.EP_NAME.extensionList.mapNotNull {
      // Banners are collected once, when the window opens; in the IDE,
      // EditorNotifications.updateNotifications runs the providers again.
      runCatching { it.collectNotificationData(project, file)?.apply(editor) }
        .onFailure { e -> LOG.warn("${it.javaClass.name} failed", e) }.getOrNull()
    }
    if (banners.isEmpty()) return editor.component
    return JPanel(BorderLayout()).apply {
      add(Box.createVerticalBox().apply { banners.forEach { add(it) } }, BorderLayout.NORTH)
      add(editor.component, BorderLayout.CENTER)
    }
  }

  private fun titleOf(file: VirtualFile): String =
    TITLE_PROVIDERS.extensionList.firstNotNullOfOrNull { runCatching { it.getEditorTabTitle(project, file) }.getOrNull() } ?: file.presentableName

  override fun openEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): List<FileEditor> {
    val editors = openFile(descriptor.file, focusEditor).toList()
    editors.filterIsInstance<TextEditor>().firstOrNull()?.editor?.let { navigate(it, descriptor) }
    return editors
  }

  override fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor? {
    val editor = openFile(descriptor.file, focusEditor).filterIsInstance<TextEditor>().firstOrNull()?.editor ?: return null
    navigate(editor, descriptor)
    return editor
  }

  private fun navigate(editor: Editor, descriptor: OpenFileDescriptor) {
    val offset = when {
      descriptor.offset >= 0 -> descriptor.offset
      descriptor.line >= 0 -> editor.logicalPositionToOffset(LogicalPosition(descriptor.line, maxOf(descriptor.column, 0)))
      else -> return
    }
    editor.caretModel.moveToOffset(offset)
    editor.scrollingModel.scrollToCaret(ScrollType.CENTER)
  }

  override fun closeFile(file: VirtualFile) {
    val tab = synchronized(tabs) { tabs.remove(file) } ?: return
    if (selected == file) selected = synchronized(tabs) { tabs.keys.lastOrNull() }
    tab.editors.zip(tab.providers).forEach { (editor, provider) -> provider.disposeEditor(editor) }
    tab.frame?.dispose()
    project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file)
  }

  override fun getSelectedTextEditor(): Editor? =
    selected?.let { synchronized(tabs) { tabs[it] } }?.editors?.filterIsInstance<TextEditor>()?.firstOrNull()?.editor

  override fun isFileOpen(file: VirtualFile): Boolean = synchronized(tabs) { file in tabs }
  override fun getOpenFiles(): Array<VirtualFile> = synchronized(tabs) { tabs.keys.toTypedArray() }
  override fun getSelectedFiles(): Array<VirtualFile> = listOfNotNull(selected).toTypedArray()
  override fun getSelectedEditors(): Array<FileEditor> = listOfNotNull(selected?.let { getSelectedEditor(it) }).toTypedArray()
  override fun getSelectedEditor(file: VirtualFile): FileEditor? = synchronized(tabs) { tabs[file] }?.editors?.firstOrNull()
  override fun getEditors(file: VirtualFile): Array<FileEditor> = getAllEditors(file)
  override fun getAllEditors(file: VirtualFile): Array<FileEditor> = synchronized(tabs) { tabs[file] }?.editors.orEmpty().toTypedArray()
  override fun getAllEditors(): Array<FileEditor> = synchronized(tabs) { tabs.values.flatMap { it.editors } }.toTypedArray()

  override fun updateFilePresentation(file: VirtualFile) {
    val frame = synchronized(tabs) { tabs[file] }?.frame ?: return
    javax.swing.SwingUtilities.invokeLater { frame.title = titleOf(file) }
  }

  companion object {
    private val LOG = Logger.getInstance(FileEditorManagerImpl::class.java)
    private val KEY = Key.create<FileEditorManagerImpl>("host.file.editor.manager")
    private val TITLE_PROVIDERS = ExtensionPointName<EditorTabTitleProvider>("com.intellij.editorTabTitleProvider")

    @JvmStatic
    fun getInstance(project: Project): FileEditorManagerImpl {
      (project as UserDataHolderBase).getUserData(KEY)?.let { return it }
      // Kept in the project's user data, where the IDE gets the manager as a project service.
      return project.putUserDataIfAbsent(KEY, FileEditorManagerImpl(project))
    }
  }
}

/** The IDE's default text editor: any file that has a document. */
object TextEditorProvider : FileEditorProvider {
  override fun accept(project: Project, file: VirtualFile): Boolean = !file.isDirectory && !file.fileType.isBinary

  override fun createEditor(project: Project, file: VirtualFile): FileEditor = TextEditorImpl(project, file)

  override fun getEditorTypeId(): String = "text-editor"
}

class TextEditorImpl(project: Project, private val file: VirtualFile) : UserDataHolderBase(), TextEditor {
  private val editor: Editor = EditorFactory.getInstance().createEditor(
    FileDocumentManager.getInstance().getDocument(file) ?: EditorFactory.getInstance().createDocument(""), project,
  )

  override fun getEditor(): Editor = editor
  override fun getComponent(): JComponent = editor.component
  override fun getPreferredFocusedComponent(): JComponent = editor.contentComponent
  override fun getName(): String = "Text"
  override fun getFile(): VirtualFile = file
  override fun setState(state: FileEditorState) {}
  override fun isModified(): Boolean = FileDocumentManager.getInstance().isDocumentUnsaved(editor.document)
  override fun isValid(): Boolean = file.isValid
  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
  override fun dispose() = EditorFactory.getInstance().releaseEditor(editor)
}
