/*
 * Builds review data with two themes over a real file A.kt and a path B.kt, then drives
 * ChangeReviewNavigationController. Its groups follow the theme order and selectNext walks the
 * items, stopping at the last. Marking an item reviewed lands in the shared ChangeReviewState,
 * navigating to a file line selects the group holding it, and a saved navigation state can be
 * restored.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.DiffLine
import com.android.tools.diff.LineType
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewState
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChangeReviewNavigationControllerTest {
  /**
   * Each element holds one added line built from newStart, with the first Importance value.
   */
  private fun code(id: String, path: String, newStart: Int) =
    ChangeReviewData.ThemeSnippetCodeElement(
      id, DiffChunk(newStart, 0, newStart, 1, listOf(DiffLine(LineType.ADDED, "x"))), path, Importance.values().first())

  @Test
  fun groupsSelectionAndNavigationToAFileLine() {
    val dir = Files.createTempDirectory("nav")
    val a = Files.writeString(dir.resolve("A.kt"), "a\n".repeat(30))
    val data =
      ChangeReviewData(
        summary = null,
        themes =
          listOf(
            ChangeReviewData.Theme("t1", "First", listOf(code("c1", a.toString(), 3)), Importance.values().first()),
            ChangeReviewData.Theme("t2", "Second", listOf(code("c2", "B.kt", 1), code("c3", a.toString(), 20)), Importance.values().first()),
          ),
        mode = ChangeReviewAgentMode.REVIEW_CHANGES,
      )
    ProjectManagerImpl.openProject(dir)
    // Unconfined starts the controller's coroutines on the calling thread; the scope is cancelled
    // in finally so they end with the test.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    try {
      val state = ChangeReviewState(emptyList(), data)
      val controller = ChangeReviewNavigationController(state, scope)
      // The groups flow may start empty, so the test waits up to 5 seconds for a non-empty list.
      val groups = runBlocking { withTimeout(5_000) { controller.navigationGroups.first { it.isNotEmpty() } } }
      assertEquals(listOf("t1", "t2"), groups.map { it.id })

      // From no selection the first call picks t1/c1; the next calls give c2, c3 and then c3
      // again.
      controller.selectNext()
      assertEquals("t1" to "c1", controller.selectedNavigationGroupId.value to controller.selectedNavigationItemId.value)
      controller.selectNext()
      controller.selectNext()
      controller.selectNext() // stays on the last item
      assertEquals("t2" to "c3", controller.selectedNavigationGroupId.value to controller.selectedNavigationItemId.value)
      assertEquals("t2", controller.scrollRequest.value?.groupId)

      controller.toggleCurrentItemReviewed()
      assertTrue("c3" in state.reviewedItemIds.value)

      val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(a)!!
      assertTrue(controller.navigateToLocation(file, 4, 4, null, null, null))
      assertEquals("t1", controller.selectedNavigationGroupId.value)
      assertEquals(4, controller.targetHighlight.value?.line)
      assertFalse(controller.navigateToLocation(LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir)!!, 1, 1, null, null, null))

      controller.restoreNavigationState(ChangeReviewNavigationState("t2", "c2"))
      assertEquals(ChangeReviewNavigationState("t2", "c2"), controller.getNavigationState())
    } finally {
      scope.cancel()
    }
  }
}
