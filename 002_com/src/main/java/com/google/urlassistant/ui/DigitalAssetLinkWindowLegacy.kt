package com.google.urlassistant.ui

import com.google.urlassistant.editor.UrlAssistantVirtualFile
import com.google.urlassistant.ui.digitalassetlink.AssetLinksGeneratorPanel
import com.intellij.openapi.project.Project

/** The Digital Asset Links file generator shown in the editor tab [file], for [domain]. */
class DigitalAssetLinkWindowLegacy(val project: Project, val file: UrlAssistantVirtualFile, domain: String) :
  AssetLinksGeneratorPanel(domain)
