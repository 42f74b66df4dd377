package com.android.studio.ml.npa

import com.google.studiobot.agentsdk.skills.SkillParser
import com.google.studiobot.agentsdk.skills.SkillPaths
import com.google.studiobot.agentsdk.skills.SkillProvider
import com.google.studiobot.datamodel.config.ConfigScope
import com.google.studiobot.datamodel.skills.Skill
import com.google.studiobot.datamodel.skills.SkillFolder
import com.google.studiobot.datamodel.skills.SkillSource
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

/**
 * Skill provider for the New Project Agent.
 *
 * Provides skills from the embedded skills directory (`/npaSkills`) only when the
 * `GEMINI_NEW_PROJECT_AGENT_SKILLS_ENABLED` flag is explicitly enabled for the project. The list of
 * skill directories to load is read from the `skills.list` file.
 */
internal class NewProjectAgentSkillProvider : SkillProvider {
    /**
     * Trusted base directory for bundled skills, computed from [SKILLS_ROOT].
     *
     * This serves as the security boundary for path validation in [isBundledSkillsPath].
     */
    private val trustedBaseDir: String by lazy {
        SkillPaths.resolveResourceBaseDir(
            NewProjectAgentSkillProvider::class.java,
            SKILLS_ROOT,
            "/$SKILLS_LIST",
        )
    }

    /** Cached skills. Safe to cache as all skills come from embedded resources. */
    @Volatile private var cachedSkills: List<Skill>? = null

    override suspend fun getSkills(project: Project): List<Skill> {
        if (!isNewProjectAgentProject(project)) return emptyList()

        // Disabled projects return before the cache is touched. The cache is shared across
        // projects and keeps whatever the first load returned, even an empty list, so resources
        // are read once unless concurrent first calls overlap.
        return cachedSkills ?: loadSkills().also { cachedSkills = it }
    }

    override fun isBundledSkillsPath(absolutePath: String): Boolean {
        val relative =
            SkillPaths.getRelativeIfConfined(absolutePath, trustedBaseDir) ?: return false
        // With limit = 2, deeper paths stay whole in the second component, e.g. "foo/refs/a.md"
        // splits into "foo" and "refs/a.md", which is then checked as one name.
        val components = relative.split('/', limit = 2)

        // Current embedded path structure: <skill>/<file>
        if (components.size == 2) return SkillPaths.isSkillOrReferenceFile(components[1])

        // A path with no '/' after the base directory, such as a top-level file, is never treated
        // as bundled.
        return false
    }

    /**
     * Checks if the given [project] is a New Project Agent project.
     *
     * The NPA experiment is activated per-project via the [ENABLED_KEY] project property. To enable
     * NPA skills for a specific project, set this property to `true` on that project's
     * `PropertiesComponent`.
     *
     * Example:
     * ```
     * PropertiesComponent.getInstance(project).setValue(ENABLED_KEY, true)
     * ```
     *
     * @param project The current project.
     * @return `true` if the project is a New Project Agent project, `false` otherwise.
     */
    private fun isNewProjectAgentProject(project: Project): Boolean {
        // A disposed project never gets skills.
        if (project.isDisposed) return false
        return PropertiesComponent.getInstance(project).getBoolean(ENABLED_KEY, false)
    }

    /** Load all bundled skills from the embedded skills directory. */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun loadSkills(): List<Skill> {
        // Resource reads block, so they run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // Read the skills.list file for the list of skill directories.
            val skillNames =
                NewProjectAgentSkillProvider::class.java.getResourceAsStream("$SKILLS_ROOT/$SKILLS_LIST")
                    ?.bufferedReader()
                    ?.useLines { lines ->
                        lines
                            .map { it.trim() }
                            .filter { it.isNotEmpty() && !it.startsWith("#") }
                            .distinct()
                            .toList()
                    } ?: return@withContext emptyList()

            // All bundled skills share one source: the built-in folder at IDE scope.
            val skillSource = SkillSource(SkillFolder.BUILT_IN, ConfigScope.IDE)

            // Names with no SKILL.md resource are skipped; the result keeps skills.list order with
            // duplicates removed.
            skillNames.mapNotNull { skillName ->
                val resource =
                    NewProjectAgentSkillProvider::class.java.getResource("$SKILLS_ROOT/$skillName/SKILL.md")
                        ?: return@mapNotNull null
                SkillParser.loadFromResource(resource, skillSource)
            }
        }
    }

    companion object {
        /** Root directory for bundled skills in resources. */
        private const val SKILLS_ROOT = "/npaSkills"

        /** Name of the file containing the list of skill directory names. */
        private const val SKILLS_LIST = "skills.list"

        /** Key used in [PropertiesComponent] to mark a project as a New Project Agent project. */
        @VisibleForTesting
        const val ENABLED_KEY = "GEMINI_NEW_PROJECT_AGENT_SKILLS_ENABLED"

        /**
         * Convenience method to enable New Project Agent skills for a given [project].
         *
         * Sets [ENABLED_KEY] to `true` on the project's [PropertiesComponent].
         */
        fun enableFor(project: Project) {
            PropertiesComponent.getInstance(project).setValue(ENABLED_KEY, true)
        }
    }
}
