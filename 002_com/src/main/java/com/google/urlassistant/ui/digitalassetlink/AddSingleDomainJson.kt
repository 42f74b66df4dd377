package com.google.urlassistant.ui.digitalassetlink

import com.google.urlassistant.editor.UrlAssistantVirtualFile
import com.google.urlassistant.util.extractDomain
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project

/** The website association generator for one domain, in an editor tab. */
object AddSingleDomainJson {
  const val TITLE = "Associate Website"

  /** Opens the generator for [url]'s domain (empty when [url] is null or has none). */
  fun open(project: Project, url: String?) {
    val domain = url?.extractDomain().orEmpty()
    FileEditorManager.getInstance(project).openFile(UrlAssistantVirtualFile(project, TITLE, true) { AssetLinksGeneratorPanel(domain) }, true)
  }
}
