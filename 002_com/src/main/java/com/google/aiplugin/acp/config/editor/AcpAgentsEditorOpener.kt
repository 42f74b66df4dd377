package com.google.aiplugin.acp.config.editor

import com.google.aiplugin.acp.config.AcpAgentId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import java.awt.Component

/** Finds the project to host ACP agent settings in, and opens them for an agent. */
object AcpAgentsEditorOpener {
  /**
   * [project] when it is open and not the default project, else the first such open project. [component] is
   * accepted for callers that look a project up from a UI component; the open projects decide here.
   */
  fun findUsableProject(project: Project? = null, component: Component? = null): Project? =
    project?.takeIf { !it.isDefault && !it.isDisposed }
      ?: ProjectManager.getInstance().openProjects.firstOrNull { !it.isDefault && !it.isDisposed }

  /**
   * Opens the agent settings for [agentId] in [project] once the settings dialog has closed. This build has no
   * editor tab for them, so [showSettings] (the settings page) is shown instead.
   */
  fun openAgentEditorLater(
    project: Project,
    agentId: AcpAgentId?,
    openEnvEditor: Boolean,
    openArgsEditor: Boolean,
    showSettings: () -> Unit,
  ) {
    ApplicationManager.getApplication().invokeLater { if (!project.isDisposed) showSettings() }
  }
}
