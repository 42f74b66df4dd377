/*
 * Drives UrlAssistantActionsInternal on a fresh project: it opens the create-app-link flow in a
 * side panel and the asset-links generator in an editor tab. It checks the Swing components they
 * produce, and what the actions remember for the project between the two calls.
 */
package com.google.urlassistant.ui.actions

import com.android.tools.idea.assistant.AssistSidePanel
import com.google.urlassistant.editor.UrlAssistantVirtualFile
import com.google.urlassistant.ui.UrlAssistantSidePanel
import com.google.urlassistant.ui.digitalassetlink.AssetLinksGeneratorPanel
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.awt.Container
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UrlAssistantActionsTest {
  /**
   * Walks the component tree depth first, giving each child before that child's own descendants.
   */
  private fun Container.descendants(): Sequence<java.awt.Component> =
    components.asSequence().flatMap { sequenceOf(it) + ((it as? Container)?.descendants() ?: emptySequence()) }

  @Test
  fun createLinkFlowShowsTheTutorialAndTheGeneratorUsesItsSampleDomain() {
    val project = ProjectManagerImpl.openProject(Files.createTempDirectory("applinks"))
    try {
      val actions = UrlAssistantActionsInternal.getInstance()
      val sidePanel = UrlAssistantSidePanel()
      // No AI code handler is registered, so the tutorial flow runs.
      actions.openNewCreateAppLinkFlow(project, sidePanel, "https://shop.example.com/products/1")
      // Exactly one tutorial panel must appear anywhere under the side panel's content.
      val tutorial = sidePanel.content.descendants().filterIsInstance<AssistSidePanel>().single()
      assertEquals("AppLinksAssistant", tutorial.bundleId)
      // The flow remembers the URL for the project, and the generator reads it back below.
      assertEquals("https://shop.example.com/products/1", actions.getCurrentSampleUrl(project))

      // Without a URL the generator falls back to the sample URL's domain; a second open reuses the tab.
      actions.openDalGenerator(project, null)
      // Opening twice leaves a single open file, so the second call reuses the first tab.
      actions.openDalGenerator(project, null)
      val editors = FileEditorManager.getInstance(project)
      val file = editors.openFiles.single() as UrlAssistantVirtualFile
      val generator = editors.getEditors(file).single().component as AssetLinksGeneratorPanel
      assertEquals("shop.example.com", generator.domainField.text)
      assertTrue(generator.output.text.startsWith("Serve this at https://shop.example.com/.well-known/assetlinks.json"))

      // The Back button row returns the side panel to its previous page.
      assertTrue(sidePanel.goBack())
    } finally {
      ProjectManagerImpl.closeProject(project)
    }
  }
}
