/*
 * Checks the skills bundled as resources and the SKILL.md parser. The checks cover the skill names
 * and their order, content and references, and frontmatter that is quoted, unclosed or missing.
 */
package com.android.studio.ml.designer.compose.preview.agents

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ResourceSkillSourceTest {
  @Test
  fun loadsTheBundledViewsToComposeSkillsWithTheirReferences() {
    val skills = ResourceSkillSource().skills
    // Exactly these two skills, in this order.
    assertEquals(listOf("migrate-layout-to-compose", "verify-visual-parity"), skills.keys.toList())
    val migrate = skills.getValue("migrate-layout-to-compose")
    assertEquals("migrate-layout-to-compose", migrate.name)
    assertTrue(migrate.content.startsWith("# Migrate an XML layout to Compose"))
    assertEquals(setOf("view-mapping"), migrate.references.keys)
    assertTrue(migrate.references.getValue("view-mapping").contains("| LinearLayout (vertical) | Column |"))
    // An unknown skill set name gives an empty map, not an error.
    assertEquals(emptyMap<String, Skill>(), ResourceSkillSource(skillSetName = "none").skills)
  }

  @Test
  fun parserReadsFrontmatterOnlyAtTheTopAndNeedsAName() {
    val skill = SkillParser.parse("---\nname: \"Foo\"\ndescription: Does foo\n---\nBody\n")
    // The quotes around the name are dropped, and the content is what follows the closing "---".
    assertEquals(Skill("Foo", "Does foo", "Body\n"), skill)
    val unclosed = runCatching { SkillParser.parse("---\nname: Foo\nBody") }.getOrThrow()
    // Without a closing "---", nothing is read as frontmatter and the whole text stays as content.
    assertEquals("---\nname: Foo\nBody", unclosed.content)
    // Text with no name fails with IllegalStateException.
    assertTrue(runCatching { SkillParser.parse("Body only") }.exceptionOrNull() is IllegalStateException)
  }
}
