package com.google.studiobot.datamodel.skills

/** The kind of folder a skill was found in. */
enum class SkillFolder {
  BUILT_IN,
  USER,
  PROJECT,
}
