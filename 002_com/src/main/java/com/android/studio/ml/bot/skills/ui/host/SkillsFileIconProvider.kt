/*
 * Supplies the Skills icon for SkillsVirtualFile instances only while the skills-management UX
 * flag is on; every other file gets null.
 */
package com.android.studio.ml.bot.skills.ui.host

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.bot.StudioBotFlags
import com.intellij.ide.FileIconProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import icons.SmlIcons
import javax.swing.Icon

@StabilityInferred(parameters = 1)
class SkillsFileIconProvider : FileIconProvider, DumbAware {
  /**
   * The flag is read on every call, so its current value decides the icon.
   */
  override fun getIcon(file: VirtualFile, flags: Int, project: Project?): Icon? {
    return SmlIcons.Skills.takeIf {
      StudioBotFlags.getInstance().isSkillsManagementUxEnabled && file is SkillsVirtualFile
    }
  }
}
