/*
 * Tests the screenshot payload renderer found through the ToolPayloadRenderer extension point. A
 * fake NestedEditorHost records every file it is asked to open in a blocking queue, and the test
 * waits on that queue to see what the controller opened.
 */
package com.android.studio.ml.device

import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.ui.api.NestedEditorHost
import com.google.studiobot.ui.api.ToolPayloadRenderer
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScreenshotToolPayloadRendererTest {
  /** The step's screenshot opens in the chat's nested editor; a screenshot without image data opens nothing. */
  @Test
  fun opensScreenshotOfStep() {
    val project = ProjectManagerImpl.openProject(Files.createTempDirectory("screenshot"))
    val opened = LinkedBlockingQueue<VirtualFile>()
    // Only openFile records anything; the other members are inert.
    val host = object : NestedEditorHost {
      override fun openFile(virtualFile: VirtualFile, startLine: Int, endLine: Int?) { opened += virtualFile }
      override fun openUrl(url: String) {}
      override fun close() {}
      override val isExpanded = true
      override val canExpand = false
      override fun expand() {}
    }
    @Suppress("UNCHECKED_CAST")
    fun open(payload: ScreenshotToolPayload) {
      // The cast is unchecked and only holds if the renderer that accepts a ScreenshotToolPayload
      // builds a ScreenshotPayloadController.
      val renderer = ToolPayloadRenderer.EP_NAME.extensionList.single { it.canRender(payload) }
        as ToolPayloadRenderer<ScreenshotToolPayload, ScreenshotPayloadController>
      renderer.createController(project, "s1", MutableToolCallStep("s1", "take_screenshot", "{}"), payload).openScreenshot(host)
    }

    // The null screenshot goes first, so if it opened a file, the first poll would return that
    // file and the byte check would fail.
    open(ScreenshotToolPayload("emulator", ScreenshotToolPayload.Screenshot(null)))
    open(ScreenshotToolPayload("emulator", ScreenshotToolPayload.Screenshot(byteArrayOf(1, 2, 3))))
    val file = opened.poll(10, TimeUnit.SECONDS)!!
    // The file name is built from the step id s1.
    assertEquals("screenshot_s1.png", file.name)
    assertArrayEquals(byteArrayOf(1, 2, 3), file.contentsToByteArray())
    // A short final poll shows that no second file was opened.
    assertNull(opened.poll(200, TimeUnit.MILLISECONDS))
  }
}
