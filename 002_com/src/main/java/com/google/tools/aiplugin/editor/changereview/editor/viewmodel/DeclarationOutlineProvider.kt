/*
 * Suspending contract that builds an outline from a file name and content, or null.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

interface DeclarationOutlineProvider {
  suspend fun outline(fileName: String, content: String): DeclarationOutline?
}
