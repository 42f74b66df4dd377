package com.google.aiplugin.acp.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/** Opens the ACP agents settings page, optionally on one agent; used where the settings classes are not at hand. */
open class AcpSettingsNavigator {
  open fun show(project: Project?, agentId: AcpAgentId? = null, openEnvEditor: Boolean = false) {
    AcpServersConfigurable.show(project, agentId, openEnvEditor)
  }

  companion object {
    /** Null when no application runs. */
    fun getInstance(): AcpSettingsNavigator? =
      ApplicationManager.getApplication()?.getService(AcpSettingsNavigator::class.java)
  }
}
