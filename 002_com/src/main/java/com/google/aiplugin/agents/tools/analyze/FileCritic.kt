package com.google.aiplugin.agents.tools.analyze

import com.intellij.openapi.editor.Document

/** Helpers shared by the file analysis providers. */
object FileCritic {
  /** The 0-based line of [offset] in [document], or -1 without a document or for an offset outside it. */
  fun getLineNumberSafe(document: Document?, offset: Int): Int =
    if (document == null || offset < 0 || offset > document.textLength) -1 else document.getLineNumber(offset)
}
