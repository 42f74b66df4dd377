/*
 * Loads one skill set from classpath resources on the first read of skills, keyed by directory
 * name. skills.list names one directory per non-blank line, and each directory's SKILL.md is
 * passed to SkillParser along with the reference files it mentions. A missing list gives an empty
 * map, and a skill whose SKILL.md is missing or fails to parse is left out.
 */
package com.android.studio.ml.designer.compose.preview.agents

import com.intellij.openapi.diagnostic.Logger

class ResourceSkillSource(
  val skillSetName: String = "viewsToCompose",
  val resourceClass: Class<*> = ResourceSkillSource::class.java,
  val resourceRoot: String = VIEWS_TO_COMPOSE_SKILLS_ROOT,
) : SkillSource {
  /**
   * Duplicate lines in skills.list give one entry, the last parsed, since toMap keeps the last
   * pair for each key.
   */
  private val loadedSkills: Map<String, Skill> by lazy {
    resourceClass.getResourceAsStream("$resourceRoot/$skillSetName/skills.list")?.use { reader ->
      return@use reader
        .bufferedReader()
        .readLines()
        .filter { it.isNotBlank() }
        .mapNotNull { skill ->
          // Read the skill.
          val text =
            resourceClass
              .getResourceAsStream("$resourceRoot/$skillSetName/$skill/SKILL.md")
              ?.bufferedReader()
              ?.use { it.readText() } ?: return@mapNotNull null

          val references = mutableMapOf<String, String>()
          // For text mentioning references/state-hoisting.md, the key state-hoisting gets the text
          // of that skill's references/state-hoisting.md; a missing file leaves no key.
          REFERENCE_REGEX
            .findAll(text)
            .map { it.groupValues[1] }
            .forEach { referenceName ->
              if (references.containsKey(referenceName)) return@forEach // already loaded.
              resourceClass
                .getResourceAsStream(
                  "$resourceRoot/$skillSetName/$skill/references/$referenceName.md"
                )
                ?.bufferedReader()
                ?.use { references[referenceName] = it.readText() }
            }
          return@mapNotNull try {
            skill to SkillParser.parse(text, references)
          } catch (e: IllegalStateException) {
            Logger.getInstance(ResourceSkillSource::class.java).error("Failed to parse skill $skill", e)
            return@mapNotNull null
          }
        }
        .toMap()
    } ?: emptyMap()
  }

  override val skills: Map<String, Skill>
    get() = loadedSkills
}
