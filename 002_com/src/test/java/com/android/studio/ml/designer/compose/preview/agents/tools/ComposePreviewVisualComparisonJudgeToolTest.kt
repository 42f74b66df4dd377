/*
 * Checks that compose_visual_comparison_judge takes its verdict from the scripted vision model's
 * answer. The script file named by a system property feeds ScriptedModelService. The two PNGs are
 * identical, yet the model's FAIL must still win.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.awt.Color
import java.nio.file.Files
import kotlinx.serialization.json.Json
import modelservice.ScriptedModelService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ComposePreviewVisualComparisonJudgeToolTest {
  private val dir = Files.createTempDirectory("judge").toFile()

  @After
  fun tearDown() {
    // The property is cleared and the service reset, so a later test does not see this script.
    System.clearProperty(ScriptedModelService.SCRIPT_PROPERTY)
    ScriptedModelService.reset()
  }

  @Test
  fun failVerdictStaysFailWhenTheAnswerLaterQuotesThePassVerdict() {
    // The answer opens with VERDICT: FAIL and later quotes VERDICT: PASS; the test expects the
    // first verdict line to count.
    val script = dir.resolve("script.txt").apply { writeText("@@@ text\nVERDICT: FAIL\n- The title is 8dp lower; fix it to get VERDICT: PASS.\n") }
    System.setProperty(ScriptedModelService.SCRIPT_PROPERTY, script.path)
    ScriptedModelService.reset()
    writePng(dir.resolve("baseline.png"), Color.WHITE, squareX = 5)
    writePng(dir.resolve("compose.png"), Color.WHITE, squareX = 5)
    val project = ProjectManagerImpl.openProject(dir.toPath())
    val response =
      runPreviewTool(project, "compose_visual_comparison_judge", """{"baselineImagePath": "baseline.png", "composeImagePath": "compose.png"}""")
    val judgement = Json.decodeFromString(VisualComparisonJudgement.serializer(), response.text)
    assertEquals("vision model" to "FAIL", judgement.judgedBy to judgement.verdict)
  }
}
