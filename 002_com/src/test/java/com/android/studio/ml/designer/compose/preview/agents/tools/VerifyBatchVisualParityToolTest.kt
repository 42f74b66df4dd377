/*
 * Tests verify_batch_visual_parity, which pairs PNGs by relative path between a before folder and
 * an after folder, writes a Markdown report and answers with a JSON summary. The first test builds
 * one matching pair, one differing pair and one pair without an after image. The second test runs
 * with only a baseline and with a missing folder.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.awt.Color
import java.nio.file.Files
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VerifyBatchVisualParityToolTest {
  private val dir = Files.createTempDirectory("batch-parity").toFile()
  private val project = ProjectManagerImpl.openProject(dir.toPath())

  /**
   * Paths are relative to the project; an empty after path gives the baseline-only run checked in
   * the second test.
   */
  private fun verify(after: String = "after") =
    runPreviewTool(
      project,
      "verify_batch_visual_parity",
      """{"beforeDirectoryPath": "before", "afterDirectoryPath": "$after", "reportOutputPath": "report/audit.md"}""",
    )

  @Test
  fun writesReportOfMatchesMismatchesAndMissingScreenshots() {
    writePng(dir.resolve("before/home.png"), Color.WHITE, squareX = 5)
    writePng(dir.resolve("after/home.png"), Color.WHITE, squareX = 5)
    writePng(dir.resolve("before/detail/card.png"), Color.WHITE, squareX = 5)
    // The square moves from x 5 to x 25 in the after image, so this pair differs.
    writePng(dir.resolve("after/detail/card.png"), Color.WHITE, squareX = 25)
    // settings.png has no after image, yet it still counts as a checked pair and as a mismatch.
    writePng(dir.resolve("before/settings.png"), Color.BLUE)
    val response = verify()
    val summary = Json.decodeFromString(BatchParitySummary.serializer(), response.text)
    // Three pairs: home matches, while detail/card differs and settings lacks its after image,
    // which gives two mismatches.
    assertEquals(listOf(3, 1, 2), listOf(summary.totalPairsChecked, summary.matchesCount, summary.mismatchesCount))
    val report = dir.resolve("report/audit.md").readText()
    assertTrue(report, report.contains("| home.png | Match | 100.00% |"))
    assertTrue(report, report.contains("| detail/card.png | Mismatch |"))
    assertTrue(report, report.contains("| settings.png | Mismatch | 0.00% | Missing after screenshot"))
    // The diff lands beside the after image, keeps the subfolder and puts a diff_ prefix on the
    // file name.
    assertTrue(dir.resolve("after/detail/diff_card.png").isFile)
    // Only the differing pair that has both images gets attachments: before, after and diff.
    assertEquals(listOf("detail/card.png (before)", "detail/card.png (after)", "detail/card.png (diff)"), summary.attachedImages)
  }

  @Test
  fun baselineOnlyRunWarnsAboutIdenticalCapturesAndMissingDirsFail() {
    writePng(dir.resolve("before/a.png"), Color.WHITE)
    writePng(dir.resolve("before/b.png"), Color.WHITE)
    val summary = Json.decodeFromString(BatchParitySummary.serializer(), verify(after = "").text)
    assertEquals(0, summary.totalPairsChecked)
    // Both baseline images are plain white 40x30, so the warning names them together as identical
    // captures.
    assertTrue(summary.warnings.single(), summary.warnings.single().contains("'a.png', 'b.png'"))
    assertEquals(ToolExecutionStatus.ERR_FILE_NOT_FOUND, verify(after = "nowhere").status)
  }
}
