// Stand-in for the IDE's FileDocumentManager: one Document per text file, loaded from the VFS and saved back.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps each loaded document in a plain map until the process ends, where the IDE's manager may
 * drop unmodified documents that nothing else holds and load them again later.
 */
open class FileDocumentManager protected constructor() {
  private class Entry(val document: DocumentImpl, @Volatile var savedStamp: Long, @Volatile var fileStamp: Long)

  private val documents = ConcurrentHashMap<VirtualFile, Entry>()

  /** The file's document, loaded on first request; null for folders and binary files. */
  open fun getDocument(file: VirtualFile): Document? {
    documents[file]?.let { entry ->
      if (!isDocumentUnsaved(entry.document) && file.isValid && file.modificationStamp != entry.fileStamp) reloadFromDisk(entry.document)
      return entry.document
    }
    if (file.isDirectory || file.fileType.isBinary || !file.isValid) return null
    /**
     * The text keeps any \r\n here, though reloadFromDisk turns it into \n; documents in the IDE
     * hold \n separators only.
     */
    val text = runCatching { VfsUtilCore.loadText(file) }.getOrNull() ?: return null
    val document = DocumentImpl(text)
    document.putUserData(FILE_KEY, file)
    if (!file.isWritable) document.setReadOnly(true)
    return documents.computeIfAbsent(file) { Entry(document, document.modificationStamp, file.modificationStamp) }.document
  }

  open fun getCachedDocument(file: VirtualFile): Document? = documents[file]?.document

  open fun getFile(document: Document): VirtualFile? = document.getUserData(FILE_KEY)

  open fun isDocumentUnsaved(document: Document): Boolean {
    val file = getFile(document) ?: return false
    val entry = documents[file] ?: return false
    return entry.document.modificationStamp != entry.savedStamp
  }

  open fun isFileModified(file: VirtualFile): Boolean = documents[file]?.let { isDocumentUnsaved(it.document) } ?: false

  open fun getUnsavedDocuments(): Array<Document> = documents.values.map { it.document }.filter { isDocumentUnsaved(it) }.toTypedArray()

  open fun saveDocument(document: Document) {
    val file = getFile(document) ?: return
    val entry = documents[file] ?: return
    if (!isDocumentUnsaved(document)) return
    file.setBinaryContent(document.text.toByteArray(file.charset))
    entry.savedStamp = document.modificationStamp
    entry.fileStamp = file.modificationStamp
  }

  open fun saveDocumentAsIs(document: Document) = saveDocument(document)

  open fun saveAllDocuments() {
    documents.values.forEach { saveDocument(it.document) }
  }

  open fun reloadFromDisk(document: Document) {
    val file = getFile(document) ?: return
    val entry = documents[file] ?: return
    val text = VfsUtilCore.loadText(file).replace("\r\n", "\n")
    if (text != document.text) document.setText(text)
    entry.savedStamp = document.modificationStamp
    entry.fileStamp = file.modificationStamp
  }

  open fun reloadFiles(vararg files: VirtualFile) {
    files.forEach { file -> documents[file]?.let { reloadFromDisk(it.document) } }
  }

  companion object {
    private val FILE_KEY = Key.create<VirtualFile>("host.document.file")
    private val instance = FileDocumentManager()

    @JvmStatic fun getInstance(): FileDocumentManager = instance
  }
}
