package com.android.studio.ml.designer.compose.preview.agents

/**
 * A skill read from a bundled SKILL.md: its frontmatter [name] and [description], the markdown
 * [content] after the frontmatter, and the text of the `references/<name>.md` files it mentions,
 * by reference name.
 */
data class Skill(
  val name: String,
  val description: String?,
  val content: String,
  val references: Map<String, String> = emptyMap(),
)
