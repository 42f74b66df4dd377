package com.android.studio.ml.designer.compose.preview.agents

internal val REFERENCE_REGEX = Regex("""references/([\w-]+)\.md""")

/**
 * The leading slash resolves from the classpath root, not the class's package.
 */
const val VIEWS_TO_COMPOSE_SKILLS_ROOT = "/viewsToComposeSkills"
