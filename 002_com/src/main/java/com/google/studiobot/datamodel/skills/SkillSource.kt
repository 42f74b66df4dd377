package com.google.studiobot.datamodel.skills

import com.google.studiobot.datamodel.config.ConfigScope

/** Where a skill comes from. */
data class SkillSource(val folder: SkillFolder, val scope: ConfigScope)
