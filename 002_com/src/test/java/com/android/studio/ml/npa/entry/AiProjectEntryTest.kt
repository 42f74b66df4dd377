/*
 * Checks the AI entry of the new-project wizard. It must appear among the entries of the
 * registered project entry providers. It must not go forward with an empty prompt or with the
 * agent "android-studio-agent-v2", and it must go forward with text and another agent. Proceeding
 * must copy the prompt, agent id and attachment names into the new-project model and choose the
 * "Empty Activity" template for the module.
 */
package com.android.studio.ml.npa.entry

import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.android.tools.idea.npw.project.AndroidProjectEntryProvider
import com.google.studiobot.ui.querybox.attachments.ImageFileAttachment
import com.google.studiobot.ui.querybox.attachments.InMemoryImageAttachment
import com.google.studiobot.datamodel.data.MimeType
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The new-project wizard's AI entry: offered through the descriptor; proceeding hands the prompt, agent and image files on. */
class AiProjectEntryTest {
  @Test
  fun proceedingHandsRequestToNewProjectModel() {
    val entry = AndroidProjectEntryProvider.EP_NAME.extensionList.flatMap { it.getProjectEntries() }.filterIsInstance<AiProjectEntry>().single()
    assertFalse(entry.canGoForward.value)
    entry.uiModel.textFieldState.edit { append("  A notes app  ") }
    entry.uiModel.selectedAgentId = "android-studio-agent-v2"
    assertFalse(entry.canGoForward.value)
    entry.uiModel.selectedAgentId = "other-agent"
    assertTrue(entry.canGoForward.value)

    val png = Files.createTempFile("sketch", ".png").also { Files.write(it, byteArrayOf(1, 2, 3)) }
    entry.uiModel.imageAttachments += ImageFileAttachment.fromPath(png)
    // An in-memory image with no file behind it is added next to the file-backed one; only the
    // file's name shows up in the model's attachment list.
    entry.uiModel.imageAttachments += InMemoryImageAttachment(byteArrayOf(4), MimeType.PNG)
    val model = NewProjectModel()
    val moduleModel = NewProjectModuleModel()
    entry.onProceeding(moduleModel, model)
    // The prompt is handed on untrimmed, spaces included.
    assertEquals("  A notes app  ", model.prompt.get())
    assertEquals("other-agent", model.agentId.get())
    assertEquals(listOf(png.fileName.toString()), model.imageAttachments.get().map { it.name })
    assertEquals("Empty Activity", moduleModel.newRenderTemplate.get()?.name)
  }
}
