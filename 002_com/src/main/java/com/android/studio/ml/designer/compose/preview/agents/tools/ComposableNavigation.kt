package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.controller.actions.NavigateToTargetAction
import com.google.studiobot.ui.api.NestedEditorHost
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.psi.SyntaxTraverser
import com.intellij.util.concurrency.annotations.RequiresReadLock
import java.nio.file.Paths
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.kotlin.psi.KtNamedFunction

internal suspend fun navigateToComposable(
  project: Project,
  filePath: String,
  composableName: String,
  host: NestedEditorHost? = null,
  ioDispatcher: CoroutineContext = Dispatchers.IO,
) {
  // A disposed project cannot be used for file lookup or navigation, so nothing is attempted.
  if (project.isDisposed) return

  // Look the file up through the project first
  var virtualFile = findVirtualFile(filePath, project = project)

  // Fall back to resolving the path directly through the VFS on the IO dispatcher
  if (virtualFile == null) {
    virtualFile = withContext(ioDispatcher) {
        // Paths.get throws on a malformed path string; that case is treated like a file that was
        // not found.
        val path = runCatching { Paths.get(filePath) }.getOrNull()
        if (path != null) {
            // With refresh set to true this may hit the disk, which is why it runs on the IO
            // dispatcher.
            VfsUtil.findFile(path, true) // refresh if needed
        } else {
            null
        }
    }
  }

  if (virtualFile == null) {
    // Without a VirtualFile the function line can't be looked up, so just open the path
    NavigateToTargetAction.navigate(project, filePath, host = host)
    return
  }

  val line = readAction {
    // The project may be disposed or the file deleted between the lookup and this read action, so
    // both are checked again under the lock.
    if (project.isDisposed || virtualFile.isValid.not()) return@readAction null
    findFunctionLine(project, virtualFile, composableName)
  }

  if (line != null && line > 0) {
    NavigateToTargetAction.navigate(project, virtualFile, line, host)
  }
}

/** Returns the 1-based line of the first function named [functionName] in the file, or null. */
@RequiresReadLock
private fun findFunctionLine(project: Project, virtualFile: VirtualFile, functionName: String): Int? {
  val psiFile = PsiManager.getInstance(project).findFile(virtualFile) ?: return null

  // Traversal order decides which function wins: with overloads or duplicate names, the first one
  // found is used.
  val function = SyntaxTraverser.psiTraverser(psiFile)
    .filter(KtNamedFunction::class.java)
    .firstOrNull { it.name == functionName }

  return if (function != null) {
    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile)
    if (document != null) {
      // Document line numbers are 0-based, so an offset on the first line gives 1.
      document.getLineNumber(function.textOffset) + 1
    } else {
      null
    }
  } else null
}
