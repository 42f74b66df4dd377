package com.android.studio.ml.designer.compose.preview.agents

/** A set of skills, by skill directory name. */
interface SkillSource {
  val skills: Map<String, Skill>
}

internal val REFERENCE_REGEX = Regex("""references/([\w-]+)\.md""")

/**
 * The leading slash resolves from the classpath root, not the class's package.
 */
const val VIEWS_TO_COMPOSE_SKILLS_ROOT = "/viewsToComposeSkills"
