/*
 * Tests the compare_images agent tool end to end. Each case writes PNGs into a fresh temp project
 * with writePng, calls the tool through runPreviewTool, and decodes the JSON text of the response
 * into ComparisonResult. A failing comparison is also checked for the diff file written under the
 * project and for the blobs attached to the response.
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

class CompareImagesToolTest {
  /**
   * JUnit makes a new instance per test, so each test gets its own temp folder and files from one
   * test never reach another; relative paths in the tool arguments resolve against it.
   */
  private val dir = Files.createTempDirectory("compare-images").toFile()
  private val project = ProjectManagerImpl.openProject(dir.toPath())

  /**
   * The arguments are built by string templating, so the paths must not hold quotes or
   * backslashes.
   */
  private fun compare(image1: String, image2: String, diff: String = "") =
    runPreviewTool(project, "compare_images", """{"image1Path": "$image1", "image2Path": "$image2", "diffOutputPath": "$diff"}""")

  private fun result(text: String) = Json.decodeFromString(ComparisonResult.serializer(), text)

  @Test
  fun samePngTwiceIsAPerfectMatch() {
    writePng(dir.resolve("a.png"), Color.WHITE, squareX = 5)
    val response = compare("a.png", "a.png")
    val result = result(response.text)
    assertEquals(100.0, result.similarityPercentage, 0.0)
    assertEquals("PASS: Images are a perfect pixel-for-pixel match.", result.verdict)
    assertEquals("The images match.", result.visualDiscrepancies)
  }

  @Test
  fun differentPngsMismatchWithDiffImageAndAttachedImagesWhenNoVisionModel() {
    writePng(dir.resolve("a.png"), Color.WHITE, squareX = 5)
    writePng(dir.resolve("b.png"), Color.WHITE, squareX = 25)
    val response = compare("a.png", "b.png", "out/diff.png")
    val result = result(response.text)
    assertTrue(result.verdict, result.verdict.startsWith("FAIL"))
    // The 10x10 black squares cover x 5..14 and x 25..34 and do not overlap, so each square is 100
    // pixels that are white in the other image: 100 + 100 = 200.
    assertEquals(200, result.mismatchedPixels)
    assertTrue(dir.resolve("out/diff.png").isFile)
    assertTrue(result.visualDiscrepancies!!, result.visualDiscrepancies!!.startsWith("Mismatched pixels: 200"))
    assertEquals(3, response.blobs.size)
  }

  @Test
  fun sizeMismatchFailsAndMissingImageIsReported() {
    writePng(dir.resolve("a.png"), Color.WHITE)
    // Both images are 30 pixels high, but one is 50 wide instead of the default 40, so only the
    // width differs.
    writePng(dir.resolve("wide.png"), Color.WHITE, width = 50)
    assertTrue(result(compare("a.png", "wide.png").text).verdict.startsWith("FAIL: Image dimensions do not match"))
    // A missing file is reported through the response status, not through the decoded text.
    assertEquals(ToolExecutionStatus.ERR_FILE_NOT_FOUND, compare("missing.png", "a.png").status)
  }
}
