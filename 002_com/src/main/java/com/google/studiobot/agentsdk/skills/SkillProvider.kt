package com.google.studiobot.agentsdk.skills

import com.google.studiobot.datamodel.skills.Skill
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** Offers skills to agents; registered at `com.google.studiobot.agentsdk.skillProvider`. */
interface SkillProvider {
  suspend fun getSkills(project: Project): List<Skill>

  /** Whether [absolutePath] is a file of the skills this provider bundles (read without asking). */
  fun isBundledSkillsPath(absolutePath: String): Boolean = false

  /** Folders whose changes reload this provider's skills. */
  fun getSkillRootsToWatch(project: Project): List<String> = emptyList()

  companion object {
    val EP_NAME: ExtensionPointName<SkillProvider> = ExtensionPointName("com.google.studiobot.agentsdk.skillProvider")

    /** The skills of all providers; a skill name given twice keeps the first. */
    suspend fun allSkills(project: Project): List<Skill> =
      EP_NAME.extensionList.flatMap { it.getSkills(project) }.distinctBy { it.name }
  }
}
