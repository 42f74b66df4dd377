package com.android.studio.ml.bot.skills.ui.state

/**
 * What the uninstall dialog shows for the skill [skillName]: the folders it is installed in. With
 * more than one location the user picks which to remove.
 */
data class UninstallSkillDialogUiState(
  val skillName: String,
  val isCustomSkill: Boolean,
  val locations: List<Location>,
) {
  /** One installed copy of the skill, in [folderPath]; [isSelected] is its initial check state. */
  data class Location(
    val label: String,
    val folderPath: String,
    val description: String? = null,
    val isSelected: Boolean = true,
  )
}
