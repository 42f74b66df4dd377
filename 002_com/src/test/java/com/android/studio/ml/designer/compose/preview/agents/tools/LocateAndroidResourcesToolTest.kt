/*
 * Checks that locate_android_resources finds values resources in a project's res folder, accepting
 * both an R.string reference and a dotted style name. Answers begin with the project-relative path
 * and the 1-based line of the definition.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.project.impl.ProjectManagerImpl
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LocateAndroidResourcesToolTest {
  @Test
  fun rReferenceAndDottedStyleNameFindTheirDefinitions() {
    val dir = Files.createTempDirectory("locate-resources").toFile()
    dir.resolve("app/src/main/res/values").apply { mkdirs() }.resolve("values.xml").writeText(
      "<resources>\n  <string name=\"app_name\">Shop</string>\n  <style name=\"Theme.Shop\" parent=\"Theme.Material3\"/>\n</resources>\n"
    )
    val project = ProjectManagerImpl.openProject(dir.toPath())
    fun locate(type: String, name: String) =
      runPreviewTool(project, "locate_android_resources", """{"resourceType": "$type", "resourceName": "$name"}""").text
    assertEquals("app/src/main/res/values/values.xml:2: @string/app_name [default] = Shop", locate("string", "R.string.app_name"))
    val style = locate("style", "Theme.Shop")
    assertTrue(style, style.startsWith("app/src/main/res/values/values.xml:3: @style/Theme.Shop [default]"))
  }
}
