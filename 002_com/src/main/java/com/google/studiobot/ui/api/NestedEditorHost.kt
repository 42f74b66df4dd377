package com.google.studiobot.ui.api

import com.intellij.openapi.vfs.VirtualFile

/**
 * Interface for hosting nested files within a specific container.
 * The container (e.g., a tab or dialog) implements this to determine how the file should be
 * displayed.
 */
interface NestedEditorHost {
  /**
   * Requests that a file be opened.
   *
   * @param virtualFile The file to open.
   * @param startLine The line to start at, or -1 if none is given.
   * @param endLine The line to end at, or null if none is given.
   */
  fun openFile(virtualFile: VirtualFile, startLine: Int = -1, endLine: Int? = null)

  /**
   * Requests that a URL be opened.
   *
   * @param url The URL to open.
   */
  fun openUrl(url: String)

  /**
   * Requests that the nested editor be closed.
   */
  fun close()

  /**
   * This interface only reads the expanded state, and expand() is the only change it offers.
   */
  val isExpanded: Boolean

  /**
   * Check this before calling expand(); this interface does not define what expand() does when it
   * is false.
   */
  val canExpand: Boolean

  fun expand()
}
