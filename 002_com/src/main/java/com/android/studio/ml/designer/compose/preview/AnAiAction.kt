package com.android.studio.ml.designer.compose.preview

import com.android.studio.ml.deprecation.DeprecationPolicy
import com.android.studio.ml.deprecation.GeminiApiStatusProvider
import com.android.studio.ml.deprecation.GeminiServiceDeprecation
import com.android.tools.idea.projectsystem.ProjectSystemUtil
import com.android.tools.idea.studiobot.StudioBot
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import javax.swing.Icon

private val logger = Logger.getInstance(AnAiAction::class.java)

/**
 * Base for AI actions: hidden when Gemini is unsupported, context is disallowed, or the file is a
 * library, test or excluded file.
 */
abstract class AnAiAction(
  text: String? = null,
  description: String? = null,
  icon: Icon? = null
) : AnAction(text, description, icon) {

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = isEnabledAndVisible(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    // update only hides the action for an UNSUPPORTED status, so this blocking check runs before
    // any AI work and stops the action when it fails.
    if (!GeminiServiceDeprecation.instance.checkWithinSlo(true, blocking = true)) {
      logger.info("Gemini service is not available given the version of Android Studio running")
      return
    }

    performAiAction(e)
  }

  abstract fun performAiAction(e: AnActionEvent)

  /**
   * For determining visibility/enablement.  Can be overridden by subclasses for additional checks.
   */
  protected open fun isEnabledAndVisible(e: AnActionEvent): Boolean {
    // Without a project there are no context or exclusion rules to check, so the action stays
    // hidden.
    val project = e.project ?: return false

    val deprecationStatus =
      GeminiApiStatusProvider.getInstance().getCurrentDeprecationPolicy().getStatus()
    if (deprecationStatus == DeprecationPolicy.DeprecationStatus.UNSUPPORTED) {
      return false
    }

    // If a relevant VirtualFile is required, check that we have one.
    val virtualFile = if (isVirtualFileRequired()) {
      getVirtualFile(e) ?: return false
    } else {
      getVirtualFile(e)
    }

    // skip library and test files
    if (virtualFile != null) {
      if (ProjectFileIndex.getInstance(project).isInLibrary(virtualFile)) return false
      if (ProjectSystemUtil.isTestFile(project, virtualFile)) return false
    }

    // skip projects where context is not allowed and excluded files
    StudioBot.getInstance().let {
      if (!it.isContextAllowed(project)) return false
      return virtualFile == null || !it.aiExcludeService(project).isFileExcluded(virtualFile)
    }
  }

  /**
   * @return The VirtualFile of the provided AnActionEvent, mapped to its original file for
   *         notebook files.
   */
  protected fun getVirtualFile(e: AnActionEvent): VirtualFile? {
    val virtualFile = e.getData(CommonDataKeys.VIRTUAL_FILE)
    return when (virtualFile) {
      // Map notebook files to their corresponding original files. Non-notebook files pass through
      // as-is.
      is BackedVirtualFile -> virtualFile.originFile
      else -> virtualFile
    }
  }

  /**
   * @return A PsiFile obtained from the provided AnActionEvent obtained by consulting multiple
   *         sources with different fallback strategies.
   */
  protected open fun getPsiFile(e: AnActionEvent): PsiFile? {
    val project = e.project ?: return null
    // Fallback order is PSI_FILE, then the file containing PSI_ELEMENT, then a lookup of the
    // VirtualFile; invalid files and directories yield null.
    val psiFile = e.getData(CommonDataKeys.PSI_FILE)
      ?: e.getData(CommonDataKeys.PSI_ELEMENT)?.containingFile
      ?: return (getVirtualFile(e) ?: return null).run {
        return if (isValid && !isDirectory) PsiManager.getInstance(project).findFile(this) else null
      }
    // A notebook's PSI is replaced by its origin file's PSI, which is null if that file is invalid
    // or a directory.
    val backingFile = psiFile.virtualFile
    return if (backingFile is BackedVirtualFile) {
      // Map notebook files to their corresponding original files. Non-notebook files pass through
      // as-is.
      backingFile.originFile.let {
        if (it.isValid && !it.isDirectory) PsiManager.getInstance(project).findFile(it) else null
      }
    } else psiFile

  }

  /**
   * Subclasses should override this method if the action does not apply to simple VirtualFiles such
   * as images, resource bundles (.properties), etc.
   */
  protected open fun isVirtualFileRequired() = true
}
