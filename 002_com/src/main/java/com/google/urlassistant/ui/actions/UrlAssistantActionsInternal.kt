package com.google.urlassistant.ui.actions

import com.google.urlassistant.datalayer.feature.listlinks.LinkInfo
import com.google.urlassistant.ui.UrlAssistantSidePanel
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The app links assistant's flows, opened in its side panel or in editor tabs. */
interface UrlAssistantActionsInternal {
  /** The sample URL of the latest create-link flow, if any. */
  fun getCurrentSampleUrl(project: Project): String?

  /** The tutorial flow that adds an app link, shown in [sidePanelParent]. */
  fun openCreateAppLinkFlow(project: Project, sidePanelParent: UrlAssistantSidePanel, sampleUrl: String?)

  /** The create-link flow, handed to an AI code handler where one is available. */
  fun openNewCreateAppLinkFlow(project: Project, sidePanelParent: UrlAssistantSidePanel, sampleUrl: String?)

  /** The details of one link, shown in [sidePanelParent]. */
  fun openLinkDetails(project: Project, sidePanelParent: UrlAssistantSidePanel, linkInfo: LinkInfo)

  /** The Digital Asset Links file generator for [url]'s domain, in an editor tab. */
  fun openDalGenerator(project: Project, url: String?)

  companion object {
    @JvmStatic fun getInstance(): UrlAssistantActionsInternal = service()
  }
}
