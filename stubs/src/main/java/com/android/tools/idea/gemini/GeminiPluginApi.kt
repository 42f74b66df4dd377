// Stand-in for the IDE's entry points that an installed assistant plug-in provides (an application service it registers).
package com.android.tools.idea.gemini

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface GeminiPluginApi {
  fun isContextAllowed(project: Project): Boolean

  fun isFileExcluded(project: Project, file: VirtualFile): Boolean

  /** Starts the new-project agent on [prompt] with the images of [imageAttachments]. */
  fun launchNewProjectAgent(
    project: Project,
    prompt: String,
    imageAttachments: Collection<VirtualFile>,
    modelId: String?,
    agentId: String?,
  )

  /** Starts (or resumes) importing a project from another platform. */
  fun launchImportProjectAgent(
    project: Project,
    prompt: String,
    imageAttachments: Collection<VirtualFile>,
    displayText: String?,
    modelId: String?,
  )
}
