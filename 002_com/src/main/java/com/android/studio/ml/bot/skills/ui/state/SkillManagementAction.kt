package com.android.studio.ml.bot.skills.ui.state

/** Actions that can be performed on skills from the UI. */
enum class SkillManagementAction {
  ADD,
  REMOVE,
}
