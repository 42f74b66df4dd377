package com.google.studiobot.controller

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The files opened in the nested editor per conversation (its tabs, in tab order) and the file
 * that was showing, so a conversation reopens with its tabs.
 */
@Service(Service.Level.PROJECT)
class RecentFilesService {
  private val recentFiles = ConcurrentHashMap<String, MutableStateFlow<List<VirtualFile>>>()
  private val openFiles = ConcurrentHashMap<String, VirtualFile>()

  private fun flow(conversationId: String) = recentFiles.computeIfAbsent(conversationId) { MutableStateFlow(emptyList()) }

  /** The tab files of [conversationId], in tab order. */
  fun getRecentFilesFlow(conversationId: String): StateFlow<List<VirtualFile>> = flow(conversationId)

  /** Adds [file] as the last tab, unless a tab already shows it. */
  fun addRecentFile(conversationId: String, file: VirtualFile) {
    val key = file.nestedEditorTabKey()
    flow(conversationId).update { files -> if (files.any { it.matchesNestedEditorTab(key) }) files else files + file }
  }

  /** Removes the tab with [tabKey]; it is no longer the open file either. */
  fun removeRecentFile(conversationId: String, tabKey: String) {
    flow(conversationId).update { files -> files.filterNot { it.matchesNestedEditorTab(tabKey) } }
    openFiles.computeIfPresent(conversationId) { _, open -> open.takeUnless { it.matchesNestedEditorTab(tabKey) } }
  }

  /** Moves the tab with [tabKey] to [toIndex] (clamped to the tab list). */
  fun moveRecentFile(conversationId: String, tabKey: String, toIndex: Int) {
    flow(conversationId).update { files ->
      val file = files.firstOrNull { it.matchesNestedEditorTab(tabKey) } ?: return@update files
      val rest = files - file
      rest.toMutableList().apply { add(toIndex.coerceIn(0, rest.size), file) }
    }
  }

  fun setOpenFile(conversationId: String, file: VirtualFile) {
    openFiles[conversationId] = file
  }

  /** The file that was showing when [conversationId] was last active, or null. */
  fun getOpenFile(conversationId: String): VirtualFile? = openFiles[conversationId]

  fun clearOpenFile(conversationId: String) {
    openFiles.remove(conversationId)
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): RecentFilesService = project.service()
  }
}
