// Stand-in for the IDE's CopyPasteManager: the system clipboard (an in-memory one when there is none).
package com.intellij.openapi.ide

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable

open class CopyPasteManager protected constructor() {
  private val clipboard: Clipboard by lazy {
    if (GraphicsEnvironment.isHeadless()) Clipboard("host") else Toolkit.getDefaultToolkit().systemClipboard
  }

  open val contents: Transferable?
    get() = runCatching { clipboard.getContents(null) }.getOrNull()

  open fun <T> getContents(flavor: DataFlavor): T? =
    @Suppress("UNCHECKED_CAST")
    runCatching { contents?.takeIf { it.isDataFlavorSupported(flavor) }?.getTransferData(flavor) as T? }.getOrNull()

  /**
   * Only sets the clipboard. The IDE's manager also records each copied content in its paste
   * history.
   */
  open fun setContents(content: Transferable) {
    clipboard.setContents(content, null)
  }

  companion object {
    private val instance = CopyPasteManager()

    @JvmStatic fun getInstance(): CopyPasteManager = instance

    @JvmStatic fun copyTextToClipboard(text: String) = instance.setContents(StringSelection(text))
  }
}
