/*
 * Adds an editor action that asks the assistant to write tests for the current file, or to extend
 * them if the file is already a test. `update` picks the label and icon from where the action is
 * shown. It shows the action only when the feature flag is on, the file is not AI-excluded, and
 * its MIME type is Kotlin or Java but not Gradle. `actionPerformed` passes the file to the
 * project's `TestGenerationManager`, then clears the editor selection on the UI thread.
 */
package com.android.studio.ml.bot.testgeneration

import com.android.studio.ml.SmlBundle
import com.android.studio.ml.StudioUnitTestGenerationEvent
import com.android.studio.ml.bot.StudioBotFlags
import com.android.tools.idea.studiobot.StudioBot
import com.google.studiobot.datamodel.data.MimeType
import com.google.studiobot.datamodel.data.forPsiElement
import com.google.studiobot.datamodel.data.isGradle
import com.google.studiobot.datamodel.data.isJava
import com.google.studiobot.datamodel.data.isKotlin
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.roots.ProjectFileIndex
import icons.SmlIcons

/** Action to trigger Studio Bot Unit Test generation. */
class GenerateUnitTestsAction : AnAction(), DumbAware {

  /**
   * `update` runs on a background thread, so the file index and exclusion lookups it makes do not
   * block the UI.
   */
  override fun getActionUpdateThread(): ActionUpdateThread {
    return ActionUpdateThread.BGT
  }

  /**
   * The test-file check decides the wording over the popup check, but popup placement alone
   * decides the icon.
   */
  override fun update(e: AnActionEvent) {
    val presentation = e.presentation
    val isGeneratePopupActionEvent = isGeneratePopupActionEvent(e)
    val isUpdateAction = isTestFile(e)

    if (isUpdateAction) {
      presentation.text = SmlBundle.message("action.sml.studiobot.update.tests.text")
      presentation.description = SmlBundle.message("action.sml.studiobot.update.tests.description")
    } else {
      presentation.text =
        if (isGeneratePopupActionEvent) {
          SmlBundle.message("action.sml.studiobot.generate.tests.text.without.prefix")
        } else {
          SmlBundle.message("action.sml.studiobot.generate.tests.text")
        }
      presentation.description =
        SmlBundle.message("action.sml.studiobot.generate.tests.description")
    }

    presentation.isEnabledAndVisible = isSupported(e)

    presentation.icon =
      if (isGeneratePopupActionEvent) {
        SmlIcons.AiAction
      } else {
        templatePresentation.icon
      }
  }

  /**
   * Returns false for the editor right-click menu and for any place whose name contains "Toolbar"
   * in any case, for example "MainToolbar". Every other place counts as popup, which drops the
   * text prefix and uses the AI icon.
   */
  private fun isGeneratePopupActionEvent(e: AnActionEvent): Boolean =
    e.place != "EditorPopup"
      && e.place != "EditorFloatingToolbar"
      && !e.place.contains("Toolbar", ignoreCase = true)

  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    val psiFile = e.getData(CommonDataKeys.PSI_FILE) ?: return
    // Only the editor right-click menu is logged as that entry point; toolbars and every other
    // place are logged as the agent window.
    val entryPoint =
      if (e.place == "EditorPopup") {
        StudioUnitTestGenerationEvent.EntryPoint.RIGHT_CLICK_MENU
      } else {
        StudioUnitTestGenerationEvent.EntryPoint.AGENT_WINDOW
      }

    val isUpdateAction = isTestFile(e)

    TestGenerationManager.getInstance(project).generateUnitTests(psiFile, entryPoint, isUpdateAction)
    val editor = e.getData(CommonDataKeys.EDITOR) ?: return

    // The selection model must be touched on the dispatch thread, so calls from other threads are
    // deferred with `invokeLater`.
    val app = ApplicationManager.getApplication()
    if (app.isDispatchThread) {
      editor.selectionModel.removeSelection()
    } else {
      app.invokeLater {
        editor.selectionModel.removeSelection()
      }
    }
  }

  /**
   * Prefers the event's virtual file and falls back to the PSI file's one. With no project or file
   * this returns false, so the "generate" wording is used.
   */
  private fun isTestFile(e: AnActionEvent): Boolean {
    val project = e.project ?: return false
    val virtualFile = e.getData(CommonDataKeys.VIRTUAL_FILE)
      ?: e.getData(CommonDataKeys.PSI_FILE)?.virtualFile
      ?: return false
    return ProjectFileIndex.getInstance(project).isInTestSourceContent(virtualFile)
  }

  private fun isSupported(e: AnActionEvent): Boolean {
    if (!StudioBotFlags.getInstance().isTestGenerationEnabled) {
      return false
    }

    val project = e.project ?: return false
    val psiFile = e.getData(CommonDataKeys.PSI_FILE) ?: return false

    val aiExcludeService = StudioBot.getInstance().aiExcludeService(project)
    // A PSI file without a virtual file skips the exclusion check rather than being rejected.
    if (psiFile.virtualFile?.let { aiExcludeService.isFileExcluded(it) } == true) {
      return false
    }

    val mimeType = MimeType.forPsiElement(psiFile) ?: return false

    // Types that `isGradle` matches are rejected even when they are also Kotlin or Java.
    return (mimeType.isKotlin() || mimeType.isJava()) && !mimeType.isGradle()
  }
}
