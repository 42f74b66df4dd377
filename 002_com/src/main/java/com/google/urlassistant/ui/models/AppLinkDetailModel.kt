package com.google.urlassistant.ui.models

import com.google.urlassistant.datalayer.feature.listlinks.LinkInfo
import com.google.urlassistant.ui.UrlAssistantSidePanel
import com.google.urlassistant.ui.actions.UrlAssistantActionsInternal
import com.intellij.openapi.project.Project

/** What the link details page shows of [linkInfo], and what it can do with it. */
class AppLinkDetailModel(
  private val project: Project,
  private val sidePanel: UrlAssistantSidePanel,
  val linkInfo: LinkInfo,
) {
  val url: String
    get() = linkInfo.url

  val activity: String
    get() = linkInfo.activity

  /** Opens the Digital Asset Links generator for this link's domain. */
  fun openDalGenerator() = UrlAssistantActionsInternal.getInstance().openDalGenerator(project, linkInfo.url)

  fun goBack() = sidePanel.goBack()
}
