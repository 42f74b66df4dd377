package com.android.studio.ml.analysis

import com.android.studio.ml.npa.entry.InteractivityMode
import com.android.studio.ml.npa.import_.SOURCE_PROJECT_TYPE_PROPERTY
import com.android.studio.ml.util.getCoroutineScope
import com.android.tools.idea.flags.StudioFlags
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.LinkOption
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Action that resumes a previously started migration from the artifacts stored on disk
 * under `.migration/import`.
 */
class ResumeMigrationAction :
  AnAction(
    "Resume Migration",
    "Instantly loads the migration agent configured for resumption from disk artifacts.",
    null,
  ) {
  /**
   * update() checks the file system, so it is run on a background thread rather than the UI
   * thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    val currentProject = e.project ?: return
    // Resuming runs on the IO dispatcher in the project's coroutine scope, which keeps disk access
    // away from the UI thread.
    getCoroutineScope(currentProject).launch(Dispatchers.IO) {
      performResumeMigration(currentProject)
    }
  }

  override fun update(e: AnActionEvent) {
    val project = e.project
    // Shown only when a project is open, the import flag is on, and disk artifacts or saved state
    // show that a migration was started.
    e.presentation.isEnabledAndVisible =
      project != null && StudioFlags.IMPORT_PROJECT_ENABLED.get() && hasResumableMigration(project)
  }

  companion object {
    /** Property key for the persisted migration pacing mode. */
    const val MIGRATION_PACING_PROPERTY_KEY = "com.android.studio.ml.migration.pacing"

    /**
     * Checks whether the current project contains artifacts indicating a migration was previously
     * started but not yet completed.
     *
     * @param project The IntelliJ project instance to check.
     * @return `true` if `.migration/import` exists and either `feature_specification.md`, a
     * `source` symlink/directory or a saved source project type is present, `false` otherwise.
     */
    internal fun hasResumableMigration(project: Project): Boolean {
      // Disposed and default projects carry no migration state, so they are never resumable.
      if (project.isDisposed || project.isDefault) return false
      val basePath = project.basePath ?: return false
      // A base path that cannot form a valid Path counts as "no migration" instead of making
      // update() throw.
      val importDir: Path =
        try {
          Path.of(basePath, ".migration/import")
        } catch (e: InvalidPathException) {
          return false
        }
      if (!Files.isDirectory(importDir)) return false

      val specPath = importDir.resolve("feature_specification.md")
      val sourcePath = importDir.resolve("source")

      val hasSpec = Files.exists(specPath)
      // NOFOLLOW_LINKS lets a `source` symlink count as present even when its target has been
      // moved or deleted.
      val hasSource = Files.exists(sourcePath, LinkOption.NOFOLLOW_LINKS)

      // Without artifacts, a saved source project type still marks a started migration.
      if (!hasSpec && !hasSource) {
        val properties = PropertiesComponent.getInstance(project)
        val savedProjectType =
          properties.getValue(SOURCE_PROJECT_TYPE_PROPERTY)
        // Only the presence of the saved property matters. Its value is not inspected here.
        return savedProjectType != null
      }
      return true
    }

  /**
   * Builds a detailed resumption prompt tailored to the current state of the migration artifacts,
   * guiding the agent through target codebase auditing, implementation plan updates, and strict
   * end-to-end verification.
   *
   * @param specExists Whether the feature specification artifact already exists on disk.
   * @param symlinkExists Whether the source project symlink/directory already exists on disk.
   * @param interactivityMode The mode shown as the migration pacing.
   * Defaults to [InteractivityMode.AUTONOMOUS].
   * @return A multi-line, highly structured prompt instruction string for the agent.
   */
  internal fun buildResumePrompt(
    specExists: Boolean,
    symlinkExists: Boolean,
    interactivityMode: InteractivityMode = InteractivityMode.AUTONOMOUS,
  ): String {
    // trimIndent removes the shared leading indentation, so the prompt does not inherit
    // source-code indentation. The pacing line shows the agent-facing name of the chosen mode.
    val resumeInstructions =
      """
        Resume Migration in a new conversation session.
        Migration Pacing: ${interactivityMode.agentDisplayName}
        Validation Strategy: Journeys for Android Studio

        You MUST follow this exact resumption workflow across all phases:
        1. **Phase 1A - Feature Specification Check**: If `.migration/import/feature_specification.md` is missing on disk, analyze `.migration/import/source` and generate `.migration/import/feature_specification.md` (delegating to a Source Analysis subagent if supported, or inspecting directly). If `.migration/import/feature_specification.md` already exists on disk, do NOT re-run source analysis.
        2. **Phase 1B - Target Codebase Audit & Implementation Planning**: Audit the current target project implementation (`app/src/...`, `composeApp/src/...`, including migrated resources in `res/`) against `<project_root>/.migration/import/feature_specification.md` (passing the full absolute path in the target workspace), update each feature in `<project_root>/.migration/import/feature_specification.md` with its current implementation status (`[Implemented]`, `[Partially Implemented / Stubbed]`, or `[Not Started]`, preserving existing Feature IDs), and create a new implementation plan (`<Artifact Directory Path>/implementation_plan.artifact.md`) organizing any unmigrated resources, incomplete/stubbed features, and remaining unimplemented features into vertical feature slices, followed by full Static and Runtime verification.
           - Once writing `implementation_plan.artifact.md` is complete, follow the CRITICAL STEP in Phase 1 to expand the Progress UI, present a summary of already-implemented features versus remaining planned tasks with a link to `[Migration Plan](implementation_plan.artifact.md)` FIRST, call `set_plan_state(state="REFINING")` as the absolute last tool call, and yield control to the user for plan approval.
        3. **Phase 2 - Feature Implementation (Execution)**: Once the plan is approved (`set_plan_state(state="EXECUTING")`), implement each vertical feature slice from the plan (delegating to subagents if supported, or implementing directly).
        4. **Phase 3 - Static & Runtime Verification**: Deploy and test the application on an emulator/device (delegating to a Critic subagent if supported, or executing directly), verifying clean startup via logcat and validating all feature CUJs.
        """
        .trimIndent()

    // The branch order is relied on. Both "both present" and "both missing" are handled first. So
    // the `!symlinkExists` branch only sees a present spec, and `else` only sees a missing spec
    // with the source present.
    val artifactStatus =
      when {
        specExists && symlinkExists ->
          "Both the existing feature specification (`.migration/import/feature_specification.md`) and source project link (`.migration/import/source`) exist on disk."
        !specExists && !symlinkExists ->
          "Both the feature specification (`.migration/import/feature_specification.md`) and source project link (`.migration/import/source`) are missing on disk. Before running source analysis, ask the user to provide the source project path or re-import."
        !symlinkExists ->
          "The source project link is missing in `.migration/import/source`. You may need to ask the user to re-import or provide the source path if source files are needed."
        else ->
          "The feature specification is missing in `.migration/import/feature_specification.md`, but the source project link exists. Analyze the source project to generate the feature specification first, and then audit any existing target code to create the implementation plan."
      }

    // A blank line separates the fixed workflow from the status note that depends on the
    // artifacts.
    return "$resumeInstructions\n\n$artifactStatus"
  }
  }
}
