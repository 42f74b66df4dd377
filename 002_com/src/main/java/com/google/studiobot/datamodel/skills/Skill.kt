package com.google.studiobot.datamodel.skills

/**
 * A skill: instructions an agent loads when a task matches its [description]. [path] is where its
 * `SKILL.md` was read from.
 */
data class Skill(
  val name: String,
  val description: String,
  val content: String,
  val source: SkillSource,
  val path: String,
)
