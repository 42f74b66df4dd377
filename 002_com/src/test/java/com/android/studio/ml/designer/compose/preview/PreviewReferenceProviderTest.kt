/*
 * Checks the `@` reference lookup for Compose previews and the drop of a dragged preview. The
 * lookup finds a preview by query and gives prompt text containing its source. A drop carries the
 * image and a reference whose prompt no longer points at the render tool.
 */
package com.android.studio.ml.designer.compose.preview

import com.android.tools.idea.compose.preview.AnnotationFilePreviewElementFinder
import com.android.tools.idea.compose.preview.ComposePreviewDragData
import com.google.studiobot.controller.querybox.CompletionTrigger
import com.google.studiobot.controller.querybox.ReferenceLookupProvider
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import java.awt.image.BufferedImage
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewReferenceProviderTest {
  private val dir = Files.createTempDirectory("preview-reference")
  /**
   * There are two previews and only the first is named; that name shows up in the reference text
   * and the prompt.
   */
  private val code =
    "package com.example\n\n@Preview(name = \"Dark\")\n@Composable\nfun MyCardPreview() {\n  MyCard()\n}\n\n@Preview\n@Composable\nfun OtherPreview() {}\n"
  private val file = Files.writeString(dir.resolve("Cards.kt"), code)
  private val project = ProjectManagerImpl.openProject(dir)

  @Test
  fun atReferenceOffersMatchingPreviewsAndADroppedPreviewBringsItsImageAndCode() = runBlocking {
    // Query `mcp` picks out MyCardPreview and not OtherPreview.
    val references = PreviewReferenceProvider().getReferences(ReferenceLookupProvider.Context(project), CompletionTrigger.AT_SIGN, "mcp", 10)
    assertEquals(listOf("MyCardPreview:Dark"), references.map { it.text })
    val prompt = references.single().promptText
    // The prompt quotes the annotated function in a Kotlin fence and then points at the render
    // tool.
    assertTrue(prompt, prompt.contains("Preview instance: Dark\n```kotlin\n@Preview(name = \"Dark\")\n@Composable\nfun MyCardPreview() {\n  MyCard()\n}\n```\nremember you can use render tool"))

    val vFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file)!!
    val element = AnnotationFilePreviewElementFinder.findPreviewElements(project, vFile).first().resolve().first()
    val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)
    // Both !! fail the test if the drop is not taken or does not resolve in this project.
    val drop = ComposePreviewTransferableDropProvider().extractDrop(ComposePreviewDragData(element, image))!!.resolve(project)!!
    assertEquals(listOf(image), drop.images)
    // With the image attached, the reference does not point the model at the render tool.
    assertFalse(drop.references.single().promptText.contains("render tool"))
  }
}
