package com.google.studiobot.agentsdk.skills

import com.google.studiobot.datamodel.skills.Skill
import com.google.studiobot.datamodel.skills.SkillSource
import java.net.URL

/**
 * Reads `SKILL.md` files: a front matter between `---` lines with `name:` and `description:`,
 * then the instructions.
 */
object SkillParser {
  /** Null when the text has no front matter with a name. */
  fun parse(text: String, source: SkillSource, path: String): Skill? {
    val lines = text.lines()
    if (lines.firstOrNull()?.trim() != "---") return null
    val end = lines.drop(1).indexOfFirst { it.trim() == "---" }.takeIf { it >= 0 }?.plus(1) ?: return null
    val fields =
      lines.subList(1, end).mapNotNull { line ->
        val colon = line.indexOf(':')
        if (colon <= 0) null else line.substring(0, colon).trim() to line.substring(colon + 1).trim().removeSurrounding("\"")
      }.toMap()
    val name = fields["name"]?.takeIf { it.isNotBlank() } ?: return null
    return Skill(
      name = name,
      description = fields["description"].orEmpty(),
      content = lines.drop(end + 1).joinToString("\n").trim(),
      source = source,
      path = path,
    )
  }

  fun loadFromResource(url: URL, source: SkillSource): Skill? =
    url.openStream().use { parse(it.readBytes().toString(Charsets.UTF_8), source, url.toString()) }
}
