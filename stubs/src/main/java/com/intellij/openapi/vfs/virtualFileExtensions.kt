// Stand-in for the IDE's VirtualFile extension helpers (toNioPathOrNull, readText, writeText, findDocument …).
package com.intellij.openapi.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import java.nio.file.Path

fun VirtualFile.toNioPathOrNull(): Path? = runCatching { toNioPath() }.getOrNull()

fun VirtualFile.readText(): String = VfsUtilCore.loadText(this)

fun VirtualFile.writeText(content: String) = setBinaryContent(content.toByteArray(charset))

fun VirtualFile.readBytes(): ByteArray = contentsToByteArray()

fun VirtualFile.writeBytes(content: ByteArray) = setBinaryContent(content)

fun VirtualFile.findDocument(): Document? = FileDocumentManager.getInstance().getDocument(this)

fun VirtualFile.findFileOrDirectory(relativePath: String): VirtualFile? = findFileByRelativePath(relativePath)

fun VirtualFile.findFile(relativePath: String): VirtualFile? = findFileByRelativePath(relativePath)?.takeIf { !it.isDirectory }

fun VirtualFile.findDirectory(relativePath: String): VirtualFile? = findFileByRelativePath(relativePath)?.takeIf { it.isDirectory }

fun VirtualFile.isFile(): Boolean = isValid && !isDirectory
