package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.studio.ml.ChangeReviewEvent
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.google.tools.aiplugin.editor.changereview.session.SessionMetadata
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.VirtualFileManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** `changereview://` URLs resolve to the reviewed files' new text while their review is open. */
class ChangeReviewVirtualFileSystemTest {
  @Test
  fun `changed file resolves to its new text, deleted file to nothing`() = runBlocking {
    val dir = Files.createTempDirectory("review-vfs")
    val project = ProjectManagerImpl.openProject(dir)
    val changed = FileChange("t", dir.resolve("src/A.kt"), null, getDiffInfo("old\n", "new\n"), false, false)
    // Marked deleted by its last flag and by a diff that has no new text.
    val deleted = FileChange("t", dir.resolve("src/B.kt"), null, getDiffInfo("gone\n", null), false, true)
    val metadata = SessionMetadata("s1", ChangeReviewEvent.EntryPoint.RESTORED, "conv-1")
    ChangeReviewStoreManager.getInstance(project)
      .runUsingStore("review.s1.changereview", ChangeReviewState(listOf(changed, deleted)) to metadata) {
        val manager = VirtualFileManager.getInstance()
        assertEquals("new\n", String(manager.findFileByUrl("changereview://conv-1/src/A.kt")!!.contentsToByteArray()))
        assertNull(manager.findFileByUrl("changereview://conv-1/src/B.kt"))
        assertNull(manager.findFileByUrl("changereview://other/src/A.kt"))
      }
  }
}
