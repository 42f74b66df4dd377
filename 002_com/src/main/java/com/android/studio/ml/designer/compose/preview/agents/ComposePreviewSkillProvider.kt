/*
 * Supplies Compose preview skills parsed from SKILL.md resources under one classpath root, and
 * tells whether an absolute path points at one of them. getSkills checks three settings, then
 * loads each discoverable name through getSkill and drops any that come back null.
 * isBundledSkillsPath matches a path against a base directory that is resolved once. It accepts
 * the wider bundled set, which includes one skill that getSkills never returns.
 */
package com.android.studio.ml.designer.compose.preview.agents

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.bot.skills.PreBundledSkillsSettings
import com.android.tools.idea.flags.FeatureConfiguration
import com.android.tools.idea.flags.StudioFlags
import com.google.studiobot.agentsdk.skills.SkillParser
import com.google.studiobot.agentsdk.skills.SkillPaths
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.google.studiobot.datamodel.config.ConfigScope
import com.google.studiobot.datamodel.skills.Skill
import com.google.studiobot.datamodel.skills.SkillFolder
import com.google.studiobot.datamodel.skills.SkillSource
import com.intellij.openapi.project.Project

/** Provides compose preview skills. */
@StabilityInferred(parameters = 0)
class ComposePreviewSkillProvider(
  private val currentFeatureConfiguration: FeatureConfiguration = StudioFlags.FLAG_LEVEL.get()
) : SkillProvider {

  /**
   * Resolved on first use by isBundledSkillsPath, with the change-compose-ui SKILL.md under
   * SKILLS_ROOT as the anchor resource.
   */
  private val trustedBaseDir: String by lazy {
    SkillPaths.resolveResourceBaseDir(
      ComposePreviewSkillProvider::class.java,
      SKILLS_ROOT,
      "/change-compose-ui/SKILL.md",
    )
  }

  override suspend fun getSkills(project: Project): List<Skill> {
    // The level test uses FeatureConfiguration's ordering: levels at or below PREVIEW pass, and
    // any level ordered above it yields an empty list.
    val enabled =
      StudioBotFlags.getInstance().isSkillsV2Enabled &&
        PreBundledSkillsSettings.getInstance().enablePreBundledSkills.value &&
        currentFeatureConfiguration <= FeatureConfiguration.PREVIEW
    return if (enabled) {
      DISCOVERABLE_SKILL_NAMES.mapNotNull { skillName -> getSkill(skillName) }
    } else {
      emptyList()
    }
  }

  override fun isBundledSkillsPath(absolutePath: String): Boolean {
    // A null relative part means the path lies outside the base directory, so it is rejected
    // before any name check.
    val relativePart =
      SkillPaths.getRelativeIfConfined(absolutePath, trustedBaseDir) ?: return false
    // Only a SKILL.md whose remaining prefix equals a bundled name exactly passes; a deeper path
    // leaves extra segments in that prefix and fails.
    return relativePart.endsWith("/SKILL.md") &&
      relativePart.removeSuffix("/SKILL.md") in BUNDLED_SKILL_NAMES
  }

  companion object {
    private const val SKILLS_ROOT = "/compose-preview-skills"
    private val SKILL_SOURCE = SkillSource(SkillFolder.BUILT_IN, ConfigScope.IDE)
    private val DISCOVERABLE_SKILL_NAMES =
      setOf(
        "change-compose-ui",
        "compose-image-to-code",
        "compose-preview-generator",
        "fix-compose-preview-issues",
        "wear-os-responsive-ui",
      )
    /**
     * The extra compose-coding-standards skill can be loaded by name and recognised by path, but
     * getSkills never lists it.
     */
    internal val BUNDLED_SKILL_NAMES = DISCOVERABLE_SKILL_NAMES + "compose-coding-standards"

    /**
     * Unknown names return null without a resource lookup, and a missing resource also yields
     * null.
     */
    suspend fun getSkill(name: String): Skill? {
      if (name !in BUNDLED_SKILL_NAMES) return null
      return ComposePreviewSkillProvider::class.java
        .getResource("$SKILLS_ROOT/$name/SKILL.md")
        ?.let { SkillParser.loadFromResource(it, SKILL_SOURCE) }
    }
  }
}
