/*
 * Tests show_in_memory_compose_preview, which renders every @Preview in a code string, using a
 * file of the project as context. The context file and the manifest are written before the project
 * opens. The code is sent as JSON built with buildJsonObject, so quotes and newlines in it are
 * escaped. Results are checked by blob count, by labelled text and by error messages.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ShowInMemoryComposePreviewToolTest {
  private val dir = Files.createTempDirectory("in-memory-preview").toFile()
  private val context =
    dir.resolve("src/main/java/com/example/Main.kt").apply {
      // Creating the parent folders here also makes src/main, which the init block below needs in
      // order to write the manifest.
      parentFile.mkdirs()
      writeText("package com.example\n")
    }

  init {
    dir.resolve("src/main/AndroidManifest.xml").writeText("<manifest/>")
  }

  private val project = ProjectManagerImpl.openProject(dir.toPath())

  private fun show(code: String) =
    runPreviewTool(
      project,
      "show_in_memory_compose_preview",
      Json.encodeToString(buildJsonObject { put("code", code); put("contextFilePath", context.path) }),
    )

  @Test
  fun everyPreviewOfTheCodeIsRenderedWithItsLabel() {
    val code =
      "class Card(val title: String)\n\n@Preview(name = \"Compact\", widthDp = 160, heightDp = 90)\n@Composable\nfun CardPreview() { Text(Card(\"A\").title) }\n\n" +
        "@Preview(name = \"Wide\")\n@Composable\nfun WidePreview() {}\n"
    val response = show(code)
    assertEquals(2, response.blobs.size)
    // The Compact preview's 160x90 dp renders as 440x247 pixels, its dp size times 2.75, and each
    // section is headed by the preview's name.
    assertTrue(response.text, response.text.startsWith("Rendered 2 preview(s).\n\n### Compact\nComposeViewAdapter [0,0,440,247]\n\n### Wide"))
  }

  @Test
  fun codeWithoutPreviewsAndCodeThatDoesNotCompileAreErrors() {
    val none = show("@Composable\nfun Card() {}\n")
    assertEquals(ToolExecutionStatus.ERROR_OCCURRED, none.status)
    // A @Composable without @Preview does not count, so this code has nothing to render.
    assertEquals("No @Preview composable functions found in the provided code.", none.text)
    val broken = show("@Preview\n@Composable\nfun CardPreview() {\n")
    // No Preview class on the module's class path: the message says so before the compiler's error.
    assertTrue(broken.text, broken.text.startsWith("Module ") && broken.text.endsWith("is never closed"))
  }
}
