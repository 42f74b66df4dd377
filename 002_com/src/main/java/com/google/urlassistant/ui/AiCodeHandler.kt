package com.google.urlassistant.ui

import com.android.tools.idea.assistant.AssistSidePanel
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import javax.swing.JComponent

/**
 * Lets an AI agent write the code of a new app link. Implementations register under the extension
 * point [EP_NAME]; the assistant uses the first one.
 */
interface AiCodeHandler {
  /** A banner offering the AI path above the add-link tutorial, or null for none. */
  fun createTutorialBanner(project: Project, sidePanel: UrlAssistantSidePanel, assistSidePanel: AssistSidePanel): JComponent?

  /** Runs the create-link flow through the agent. */
  fun openNewCreateAppLinkFlow(project: Project, sidePanel: UrlAssistantSidePanel, sampleUrl: String?)

  companion object {
    val EP_NAME = ExtensionPointName<AiCodeHandler>("com.android.studio.ml.aiplugin.urlAssistantAiCodeHandler")

    /** The registered handler, or null when none is registered. */
    fun getAvailableHandler(): AiCodeHandler? = EP_NAME.extensionList.firstOrNull()
  }
}
