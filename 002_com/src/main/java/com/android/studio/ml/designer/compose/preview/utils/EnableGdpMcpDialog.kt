package com.android.studio.ml.designer.compose.preview.utils

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/**
 * Offers, once per project, to let the preview agents use the developer-documentation MCP server
 * (GDP MCP); the answer is kept in the project's properties, where the agents read it.
 */
class EnableGdpMcpDialog(private val project: Project) {

  /** Asks unless this project was already asked; returns whether the server is enabled. */
  fun showDialogIfNeeded(): Boolean {
    val properties = PropertiesComponent.getInstance(project)
    if (properties.isValueSet(ASKED_KEY)) return properties.getBoolean(ENABLED_KEY, false)
    val answer =
      Messages.showYesNoDialog(
        project,
        "Let the AI agents look up Android developer documentation through the documentation MCP server while they change previews?",
        "Enable Documentation MCP Server",
        null,
      )
    val enabled = answer == Messages.YES
    properties.setValue(ASKED_KEY, true)
    properties.setValue(ENABLED_KEY, enabled)
    return enabled
  }

  companion object {
    const val ASKED_KEY = "com.android.studio.ml.designer.gdp.mcp.asked"
    const val ENABLED_KEY = "com.android.studio.ml.designer.gdp.mcp.enabled"
  }
}
