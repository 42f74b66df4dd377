package com.google.studiobot.controller.actions

import com.google.studiobot.agentsdk.symbol.LinkSymbolProvider
import com.google.studiobot.agentsdk.symbol.SymbolType
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/** Opens what a link in the conversation points at: a web page, a symbol, or a project file at a line. */
object NavigateToTargetAction {
  /** `:LINE`, or the review's location fragment `#LLINE` / `#LSTART-LEND` (the file opens at START). */
  private val LINE_SUFFIX = Regex("^(.*?)(?::|#L)(\\d+)(?:-L\\d+)?$")
  private val SYMBOL_SCHEMES = mapOf("class" to SymbolType.CLASS, "method" to SymbolType.METHOD, "field" to SymbolType.FIELD, "symbol" to null)

  /**
   * Opens [target]: an `http(s)` URL in [host] or the browser; a symbol link (`class://`, `method://`, `field://`,
   * `symbol://` and a name) at the first declaration the `linkSymbolProvider` entries give; else a `file:` URL or a
   * file path (absolute or project-relative, optionally ending in `:LINE` or `#LLINE`). What names no file is left alone.
   */
  fun navigate(project: Project, target: String, host: NestedEditorHost? = null) {
    if (target.startsWith("http://") || target.startsWith("https://")) {
      if (host != null) host.openUrl(target) else BrowserUtil.browse(target)
      return
    }
    val scheme = target.substringBefore("://", "")
    if (scheme in SYMBOL_SCHEMES) {
      val symbol = runReadAction { LinkSymbolProvider.getSymbols(project, target.substringAfter("://"), type = SYMBOL_SCHEMES[scheme]).firstOrNull() }
      val element = symbol?.navigationElement ?: return
      val file = element.containingFile?.virtualFile ?: return
      val line = FileDocumentManager.getInstance().getDocument(file)?.getLineNumber(element.textOffset) ?: -1
      navigate(project, file, line + 1, host)
      return
    }
    val location = if (target.startsWith("file:")) VfsUtilCore.urlToPath(target) else target
    val match = LINE_SUFFIX.matchEntire(location)
    val path = match?.groupValues?.get(1) ?: location
    val file = findVirtualFile(path, project = project, refreshIfNeeded = true) ?: return
    navigate(project, file, match?.groupValues?.get(2)?.toInt() ?: -1, host)
  }

  /** Opens [file] in [host] or an editor, at the 1-based [line] when it is positive. */
  fun navigate(project: Project, file: VirtualFile, line: Int = -1, host: NestedEditorHost? = null) {
    if (host != null) {
      host.openFile(file, startLine = if (line > 0) line - 1 else -1)
      return
    }
    if (line > 0) OpenFileDescriptor(project, file, line - 1, 0).navigate(true) else OpenFileDescriptor(project, file).navigate(true)
  }
}
