/*
 * Splits skill markdown into frontmatter fields and a body. When the first line is ---, the lines
 * up to the next --- are scanned for name and description, and the body starts after that closing
 * line.
 */
package com.android.studio.ml.designer.compose.preview.agents

object SkillParser {

  private const val FRONTMATTER_DELIMITER = "---"
  private const val NAME_FIELD_PREFIX = "name: "
  private const val DESCRIPTION_FIELD_PREFIX = "description: "

  fun parse(content: String, references: Map<String, String> = emptyMap()): Skill {
    val lines = content.lines()
    var name: String? = null
    var description: String? = null
    // Stays 0 without frontmatter or when it never closes, so the whole text becomes the body.
    var bodyStartLine = 0

    if (lines.isNotEmpty() && lines[0].trim() == FRONTMATTER_DELIMITER) {
      for (i in 1 until lines.size) {
        val line = lines[i]
        if (line.trim() == FRONTMATTER_DELIMITER) {
          bodyStartLine = i + 1
          break
        }
        if (line.trim().startsWith(NAME_FIELD_PREFIX)) {
          // A line name: "Foo" gives Foo, and a later name line overwrites an earlier one.
          name = line.trim().removePrefix(NAME_FIELD_PREFIX).trim().removeSurrounding("\"")
        }
        if (line.trim().startsWith(DESCRIPTION_FIELD_PREFIX)) {
          description =
            line.trim().removePrefix(DESCRIPTION_FIELD_PREFIX).trim().removeSurrounding("\"")
        }
      }
    }
    // error throws IllegalStateException, which ResourceSkillSource catches.
    return Skill(
      name = name ?: error("Skill did not contain a name"),
      description = description,
      content = lines.drop(bodyStartLine).joinToString("\n"),
      references = references,
    )
  }
}
