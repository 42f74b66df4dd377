/*
 * Tests the rendering of a single named preview in two ways: through render_compose_preview via
 * runPreviewTool, and through the Android CLI handler, which takes and returns protobuf bytes. The
 * project gets a manifest and a source tree before it opens. Each call writes a Kotlin file,
 * renders one composable from it and checks the size of the returned PNG. Failures are checked by
 * status and message text.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.android.studio.ml.designer.compose.preview.agents.androidcli.AndroidCliRenderComposePreviewHandler
import com.android.tools.idea.cli.studio.RenderComposePreviewRequest
import com.android.tools.idea.cli.studio.RenderComposePreviewResponse
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.io.ByteArrayInputStream
import java.nio.file.Files
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RenderComposePreviewToolTest {
  private val dir = Files.createTempDirectory("render-preview").toFile()

  /**
   * The init block runs between the dir and project initializers, so the manifest and folders
   * already exist when the project opens.
   */
  init {
    dir.resolve("src/main").mkdirs()
    dir.resolve("src/main/AndroidManifest.xml").writeText("<manifest/>")
    dir.resolve("src/main/java/com/example").mkdirs()
  }

  private val project = ProjectManagerImpl.openProject(dir.toPath())

  private fun render(file: String, code: String, composable: String) =
    dir.resolve(file).writeText(code).let {
      runPreviewTool(project, "render_compose_preview", """{"filePath": "$file", "composableName": "$composable"}""")
    }

  @Test
  fun previewComposableRendersAtItsPreviewSize() {
    val code =
      "package com.example\n\n@Composable\nfun Greeting() {}\n\n" +
        "@Preview(name = \"Light\", widthDp = 200, heightDp = 100)\n@Composable\nfun GreetingPreview() { Greeting() }\n"
    val response = render("src/main/java/com/example/Greeting.kt", code, "GreetingPreview")
    // The reported name uses the file class GreetingKt, which comes from Greeting.kt.
    assertTrue(response.text, response.text.startsWith("Successfully rendered com.example.GreetingKt.GreetingPreview"))
    val image = ImageIO.read(ByteArrayInputStream(response.blobs.single().data))
    // Rendered sizes are the dp sizes times 2.75 with fractions dropped: 200 and 100 dp give 550
    // and 275 pixels.
    assertEquals(550 to 275, image.width to image.height)
  }

  @Test
  fun androidCliRenderCommandAnswersWithThePngAndFailsForAnUnknownFile() {
    val file = dir.resolve("src/main/java/com/example/Box.kt").apply { writeText("package com.example\n\n@Preview(widthDp = 100, heightDp = 50)\n@Composable\nfun BoxPreview() {}\n") }
    val handler = AndroidCliRenderComposePreviewHandler()
    // The handler gets the project through a lambda and the request as serialized bytes; its
    // answer is parsed back with RenderComposePreviewResponse.parseFrom.
    val answer = handler.handle({ project }, RenderComposePreviewRequest(file.path, "BoxPreview").toByteArray())
    val image = ImageIO.read(RenderComposePreviewResponse.parseFrom(answer).imageData.newInput())
    // 100 x 2.75 = 275 and 50 x 2.75 = 137.5, which comes out as 137.
    assertEquals(275 to 137, image.width to image.height)
    // An unknown file makes handle throw instead of returning a response, so runCatching captures
    // the message.
    val error = runCatching { handler.handle({ project }, RenderComposePreviewRequest("Nope.kt", "BoxPreview").toByteArray()) }
    assertEquals("File not found: Nope.kt", error.exceptionOrNull()?.message)
  }

  @Test
  fun unknownComposableAndUncompilableFileAreReported() {
    val file = "src/main/java/com/example/Card.kt"
    val missing = render(file, "package com.example\n\n@Preview\n@Composable\nfun CardPreview() {}\n", "Other")
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, missing.status)
    // When the composable is not found, the message lists the previews that the file does hold.
    assertTrue(missing.text, missing.text.endsWith("Previews in the file: CardPreview."))
    // The missing closing brace stops the file from compiling, and the test expects the compiler's
    // never-closed error in the text.
    val broken = render(file, "package com.example\n\n@Preview\n@Composable\nfun CardPreview() {\n", "CardPreview")
    assertTrue(broken.text, broken.text.contains("failed to compile") && broken.text.contains("never closed"))
  }
}
