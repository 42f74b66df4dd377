package com.android.studio.ml.bot.skills

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's choice whether skills bundled with the plug-in are offered to agents (on unless the
 * user turns them off).
 */
class PreBundledSkillsSettings {
  val enablePreBundledSkills = MutableStateFlow(true)

  companion object {
    private val instance = PreBundledSkillsSettings()

    fun getInstance(): PreBundledSkillsSettings = instance
  }
}
