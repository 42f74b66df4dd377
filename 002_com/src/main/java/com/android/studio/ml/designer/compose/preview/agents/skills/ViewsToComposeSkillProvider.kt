package com.android.studio.ml.designer.compose.preview.agents.skills

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.bot.StudioBotFlags
import com.android.studio.ml.bot.skills.PreBundledSkillsSettings
import com.android.studio.ml.designer.compose.preview.agents.MigrateLayoutToComposeAgentV2
import com.android.tools.idea.flags.StudioFlags
import com.google.studiobot.agentsdk.skills.SkillParser
import com.google.studiobot.agentsdk.skills.SkillPaths
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.google.studiobot.datamodel.config.ConfigScope
import com.google.studiobot.datamodel.skills.Skill
import com.google.studiobot.datamodel.skills.SkillFolder
import com.google.studiobot.datamodel.skills.SkillSource
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The `ViewsToComposeSkillProvider` is responsible for loading the skills for the Views to Compose
 * feature.
 *
 * It loads skills from the built-in skill folder.
 */
@StabilityInferred(parameters = 0)
class ViewsToComposeSkillProvider : SkillProvider {

  /** Cached skills. */
  @Volatile private var cachedSkills: List<Skill>? = null

  /**
   * Resolved base directory containing the ViewsToCompose skill references (trusted scope for
   * activation tracking).
   */
  private val trustedBaseDir by lazy {
    SkillPaths.resolveResourceBaseDir(
      ViewsToComposeSkillProvider::class.java,
      SKILLS_ROOT,
      SKILL_ANCHOR_SUFFIX,
    )
  }

  override suspend fun getSkills(project: Project): List<Skill> {
    // Every guard returns an empty list without touching the cache. The cached list is not tied to
    // a project, so the per-project support check still runs on each call.
    if (!StudioFlags.STUDIOBOT_LAYOUT_TO_COMPOSE_MIGRATION_ENABLED.get()) {
      return emptyList()
    }
    if (!areSkillsAvailable()) {
      return emptyList()
    }
    if (project.isDisposed) {
      return emptyList()
    }
    if (!MigrateLayoutToComposeAgentV2.isSupported(project)) {
      return emptyList()
    }
    // The volatile field is read once into a local, so the null check and the returned value come
    // from the same read.
    val cachedSkills = cachedSkills
    return if (cachedSkills == null) {
      loadSkills()
    } else {
      cachedSkills
    }
  }

  /**
   * Loads the skills bundled with the ViewsToCompose feature (the `SKILL.md` files under
   * `resources/viewsToComposeSkills/viewsToCompose/`, listed in `skills.list`) as built-in skills.
   *
   * The `SKILL.md` files are parsed and cached once every listed skill has loaded.
   */
  private suspend fun loadSkills(): List<Skill> =
    withContext(Dispatchers.IO) {
      val skillNames = readSkillNames()
      val source = SkillSource(SkillFolder.BUILT_IN, ConfigScope.IDE)
      // A null from either branch is dropped here, which then makes the size check below fail and
      // skips caching.
      val loaded =
        skillNames.mapNotNull { skillName ->
          val resource = "$SKILLS_ROOT/$skillName/SKILL.md"
          val skillFileUrl = ViewsToComposeSkillProvider::class.java.getResource(resource)
          if (skillFileUrl != null) {
            SkillParser.loadFromResource(skillFileUrl, source)
          } else {
            Logger.getInstance(ViewsToComposeSkillProvider::class.java)
              .warn("Bundled Views-to-Compose skill '$skillName' is missing SKILL.md")
            null
          }
        }
      // Only memoize when every listed skill parsed successfully; otherwise a partial set would
      // stay cached. Re-read next call instead.
      if (loaded.isNotEmpty() && loaded.size == skillNames.size) {
        cachedSkills = loaded
      }
      loaded
    }

  override fun isBundledSkillsPath(absolutePath: String): Boolean {
    val relPath = SkillPaths.getRelativeIfConfined(absolutePath, trustedBaseDir) ?: return false
    // limit = 2 keeps nested reference paths whole, so "migrate/refs/a.md" yields "refs/a.md" as
    // the second part.
    val parts = relPath.split('/', limit = 2)
    if (parts.size < 2) return false
    val (skillName, skillRelPath) = parts
    return skillName.isNotEmpty() && SkillPaths.isSkillOrReferenceFile(skillRelPath)
  }

  override fun getSkillRootsToWatch(project: Project): List<String> {
    return super.getSkillRootsToWatch(project)
  }

  companion object {
    /**
     * Root of the bundled ViewsToCompose skill tree on the classpath: `<name>/SKILL.md` (plus its
     * reference files) per skill, with the authoritative skill list in `skills.list`.
     */
    const val SKILLS_ROOT = "/viewsToComposeSkills/viewsToCompose"

    /** Anchor file used for trusted-base-dir resolution. */
    const val SKILL_ANCHOR_SUFFIX = "/skills.list"

    /**
     * The bundled skill dir names, in load order, read line by line from `skills.list`. Returns an
     * empty list if the file is missing.
     */
    internal fun readSkillNames(): List<String> =
      ViewsToComposeSkillProvider::class.java
        .getResourceAsStream("$SKILLS_ROOT/skills.list")
        ?.bufferedReader()
        ?.use { it.readLines() }
        .orEmpty()

    /**
     * Returns true if skills feature is available (skills v2 + pre-bundled skills flags are on).
     */
    fun areSkillsAvailable(): Boolean {
      return StudioBotFlags.getInstance().isSkillsV2Enabled &&
        PreBundledSkillsSettings.getInstance().enablePreBundledSkills.value
    }
  }
}
