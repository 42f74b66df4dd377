/*
 * Routes the URL assistant's side-panel actions. Each open method either builds a view and sets it
 * as the given side panel's content, or opens an editor tab. The sample URL passed to either
 * create-link flow is stored in one field, so a later call to open the generator without a URL
 * falls back to it. Feature flags choose between the plain tutorial and an AI handler's flow, and
 * between the single-domain generator and the legacy window.
 */
package com.google.urlassistant.ui.actions

import com.android.annotations.concurrency.UiThread
import com.android.tools.idea.assistant.AssistSidePanel
import com.android.tools.idea.flags.StudioFlags
import com.google.urlassistant.datalayer.feature.listlinks.LinkInfo
import com.google.urlassistant.editor.UrlAssistantVirtualFile
import com.google.urlassistant.ui.AiCodeHandler
import com.google.urlassistant.ui.AppLinkDetail
import com.google.urlassistant.ui.DigitalAssetLinkWindowLegacy
import com.google.urlassistant.ui.UiUtils
import com.google.urlassistant.ui.UrlAssistantSidePanel
import com.google.urlassistant.ui.digitalassetlink.AddSingleDomainJson
import com.google.urlassistant.ui.models.AppLinkDetailModel
import com.google.urlassistant.util.UrlAssistantBundle
import com.google.urlassistant.util.extractDomain
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import java.awt.GridBagLayout
import javax.swing.JPanel

/** Implementation of [UrlAssistantActionsInternal] */
internal class UrlAssistantActionsImpl : UrlAssistantActionsInternal {
  /**
   * Last sample URL given to a create-link flow. It is shared by every call on this instance and
   * overwritten by each flow call, even with null.
   */
  private var currentSampleUrl: String? = null

  /**
   * The project argument is unused: the stored value is not keyed by project.
   */
  override fun getCurrentSampleUrl(project: Project): String? = currentSampleUrl

  @UiThread
  override fun openCreateAppLinkFlow(
    project: Project,
    sidePanelParent: UrlAssistantSidePanel,
    sampleUrl: String?
  ) {
    // Stored before the panel is built so that openDalGenerator can fall back to it later.
    currentSampleUrl = sampleUrl
    // Creates the content
    val assistSidePanel = AssistSidePanel(project)
    assistSidePanel.showBundle(UrlAssistantBundle.message("url.assistant.open.action.id"))
    // Puts the content together
    val addLinkTutorialPanel =
      JPanel(GridBagLayout()).apply {
        // Row counter: the back button takes row 0, an optional banner takes row 1, and the assist
        // panel fills the row after whichever came last.
        var gridy = 0
        add(UiUtils.createBackButtonRow(sidePanelParent), UiUtils.createConstraintsForRow(gridy++))
        // A banner row is added only when the flag is on, a handler exists and it returns a
        // banner; otherwise the assist panel moves up to row 1.
        if (StudioFlags.GEMINI_ADD_LOGIC_FOR_A_NEW_LINK.get()) {
          AiCodeHandler.getAvailableHandler()
            ?.createTutorialBanner(project, sidePanelParent, assistSidePanel)
            ?.let { add(it, UiUtils.createConstraintsForRow(gridy++)) }
        }
        // gridy is not incremented because this is the last row, and the expander constraints let
        // it take the remaining space.
        add(assistSidePanel, UiUtils.createConstraintsForExpander(gridy))
      }
    sidePanelParent.content = addLinkTutorialPanel
  }

  @UiThread
  override fun openNewCreateAppLinkFlow(
    project: Project,
    sidePanelParent: UrlAssistantSidePanel,
    sampleUrl: String?
  ) {
    // Set here as well, because the AI path never goes through openCreateAppLinkFlow.
    currentSampleUrl = sampleUrl
    val handler = AiCodeHandler.getAvailableHandler()
    val isAiEnabled =
      StudioFlags.APP_LINKS_ASSISTANT_INTEGRATE_MANIFEST_UPDATE_IN_AGENT.get() && handler != null

    when {
      // handler != null is repeated so the compiler can smart-cast handler. With the flag off, or
      // with no handler, the tutorial flow runs.
      isAiEnabled && handler != null -> handler.openNewCreateAppLinkFlow(project, sidePanelParent, sampleUrl)
      else -> openCreateAppLinkFlow(project, sidePanelParent, sampleUrl)
    }
  }

  @UiThread
  override fun openLinkDetails(
    project: Project,
    sidePanelParent: UrlAssistantSidePanel,
    linkInfo: LinkInfo
  ) {
    sidePanelParent.content =
      AppLinkDetail(
        project,
        sidePanelParent,
        AppLinkDetailModel(project, sidePanelParent, linkInfo)
      )
  }

  @UiThread
  override fun openDalGenerator(project: Project, url: String?) {
    // An explicit url wins; null falls back to the last sample URL, which may itself be null.
    val urlOrUsed = url ?: currentSampleUrl
    // The flagged generator returns early, so the legacy tab below is never opened.
    if (StudioFlags.WEBSITE_ASSOCIATION_GENERATOR_V2.get()) {
      AddSingleDomainJson.open(project, urlOrUsed)
      return
    }
    // With no URL, or no domain found in it, the legacy window receives an empty domain.
    val domain = urlOrUsed?.extractDomain() ?: ""
    FileEditorManager.getInstance(project)
      .openFile(
        UrlAssistantVirtualFile(project, UrlAssistantBundle.message("dal.title"), true) {
          DigitalAssetLinkWindowLegacy(project, it, domain)
        },
        true
      )
  }
}
