/*
 * Exercises copy_binary_file against a temp project. A folder of mixed files is copied with an
 * extension filter, and a clashing target and a target outside the project are refused. Source
 * paths are always made absolute through dir.resolve, and both tests pass absolute target paths as
 * well.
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

class CopyBinaryFileToolTest {
  private val dir = Files.createTempDirectory("copy-binary").toFile()
  private val project = ProjectManagerImpl.openProject(dir.toPath())

  /**
   * extra is spliced in after the target, so it must start with a comma to keep the JSON valid.
   */
  private fun copy(source: String, target: String, extra: String = "") =
    runPreviewTool(
      project,
      "copy_binary_file",
      """{"sourceFilePath": "${dir.resolve(source)}", "targetFilePath": "$target" $extra}""",
    )

  @Test
  fun copiesTheFolderOfPngsOnly() {
    writePng(dir.resolve("shots/a.png"), Color.RED)
    writePng(dir.resolve("shots/b.png"), Color.GREEN)
    dir.resolve("shots/notes.txt").writeText("not an image")
    // The filter is written as .PNG, with a dot and in upper case, yet it matches a.png and b.png,
    // while notes.txt is left behind.
    val response = copy("shots", "${dir.resolve("baseline")}", """, "fileExtension": ".PNG"""")
    val result = Json.decodeFromString(CopyBinaryFileResponse.serializer(), response.text)
    assertEquals(2, result.copiedFileCount)
    assertEquals(listOf("a.png", "b.png"), result.copiedFiles)
    assertEquals(listOf("a.png", "b.png"), dir.resolve("baseline").list()!!.sorted())
    assertTrue(dir.resolve("shots/a.png").readBytes().contentEquals(dir.resolve("baseline/a.png").readBytes()))
  }

  @Test
  fun existingTargetWithoutOverwriteAndTargetOutsideProjectAreRefused() {
    writePng(dir.resolve("shots/a.png"), Color.RED)
    dir.resolve("baseline").mkdirs()
    dir.resolve("baseline/a.png").writeText("old")
    val clash = copy("shots", "${dir.resolve("baseline")}")
    // Without an overwrite flag, the existing baseline/a.png makes the copy fail, and the next
    // line shows the old file kept its content.
    assertEquals(ToolExecutionStatus.ERR_IO_EXCEPTION, clash.status)
    assertEquals("old", dir.resolve("baseline/a.png").readText())
    // A second temp folder lies outside the project root, so the copy is refused with a text
    // answer instead of being made.
    val outside = Files.createTempDirectory("elsewhere").resolve("a.png")
    assertTrue(copy("shots/a.png", "$outside").text.startsWith("Security Violation"))
  }
}
