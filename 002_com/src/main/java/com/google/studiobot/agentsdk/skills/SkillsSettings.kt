package com.google.studiobot.agentsdk.skills

import com.intellij.openapi.components.service

/**
 * The user's skills settings, an application service: each product registers its implementation
 * (in the descriptor, with this interface as `serviceInterface`) and adds its own settings to it.
 */
interface SkillsSettings {
  companion object {
    @JvmStatic
    fun getInstance(): SkillsSettings = service()
  }
}
