/*
 * Tests find_material_symbols_tool against a small catalogue folder, where metadata.json lists
 * three tagged icons and only home has an SVG. init sets the catalogue path and the evaluation
 * flag as system properties, and tearDown clears them after each test. The tool's metadata cache
 * is cleared so that it reads this catalogue. Searches are then checked for the best match, for
 * bad arguments and for an icon without a source.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.studio.ml.designer.compose.preview.agents.tools.runPreviewTool
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.project.impl.ProjectManagerImpl
import fontsservice.FontsServiceStandIn
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FindMaterialSymbolsToolTest {
  private val dir = Files.createTempDirectory("material-symbols").toFile()
  private val project = ProjectManagerImpl.openProject(dir.toPath())

  init {
    val catalogue = dir.resolve("catalogue").apply { mkdirs() }
    // The metadata text begins with a line that is not JSON before the object itself, and the tool
    // is expected to read past that line.
    catalogue.resolve("metadata.json").writeText(
      """)]}'
      {"families": ["Material Symbols Outlined"], "icons": [
        {"name": "home", "tags": ["house"]}, {"name": "house_siding", "tags": ["building"]}, {"name": "search", "tags": ["find"]}]}"""
    )
    catalogue.resolve("home.svg").writeText("""<svg viewBox="0 -960 960 960"><path d="M160-800H800V-160H160Z"/></svg>""")
    System.setProperty(FontsServiceStandIn.CATALOGUE_PROPERTY, catalogue.path)
    System.setProperty("studiobot.flag.evaluation", "true")
    // Without this, metadata read by an earlier test could be served from the cache instead of
    // this catalogue.
    FindMaterialSymbolsTool.clearMetadataCacheForTests()
  }

  @After
  fun tearDown() {
    System.clearProperty(FontsServiceStandIn.CATALOGUE_PROPERTY)
    System.clearProperty("studiobot.flag.evaluation")
  }

  private fun find(args: String) = runPreviewTool(project, "find_material_symbols_tool", args)

  @Test
  fun bestMatchOfTheCatalogueComesBackAsVectorDrawable() {
    // "house" is a tag of home (3) and part of the name house_siding (3); "home" names home (5).
    val response = find("""{"keywords": ["home", "house"], "ext": "xml", "color": "FF0000"}""")
    // The six-digit color gains an FF alpha in front, and the SVG path data is copied into the
    // vector drawable unchanged.
    assertTrue(response.text, response.text.contains("""android:fillColor="#FFFF0000" android:pathData="M160-800H800V-160H160Z""""))
    // home beats house_siding because both keywords hit it, while only house hits house_siding.
    assertTrue(response.text, response.text.endsWith("<!-- Material Symbol: home (suggested drawable resource: res/drawable/home.xml) -->"))
  }

  @Test
  fun noMatchBadArgumentsAndMissingSourceAreTold() {
    assertTrue(find("""{"keywords": ["zebra"]}""").text.startsWith("No matching Material Symbols found"))
    // A bad argument value shows up in the status rather than in the text.
    assertEquals(ToolExecutionStatus.INVALID_ARGUMENTS, find("""{"keywords": ["home"], "size": 0}""").status)
    // search has no source in the catalogue: the service answers 404.
    assertEquals(ToolExecutionStatus.INVALID_URL, find("""{"keywords": ["find"]}""").status)
  }
}
