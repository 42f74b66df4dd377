package com.android.studio.ml.analysis

import com.android.studio.ml.analysis.ResumeMigrationAction.Companion.MIGRATION_PACING_PROPERTY_KEY
import com.android.studio.ml.npa.entry.InteractivityMode
import com.android.tools.idea.gemini.GeminiPluginApi
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path

/**
 * Starts the import agent on a resume prompt built from the artifacts under `.migration/import`
 * and the pacing stored when the migration began (autonomous when none was stored).
 */
internal fun performResumeMigration(project: Project) {
  if (project.isDisposed) return
  val importDir = Path.of(project.basePath ?: return, ".migration/import")
  val pacing = PropertiesComponent.getInstance(project).getValue(MIGRATION_PACING_PROPERTY_KEY)
  val prompt =
    ResumeMigrationAction.buildResumePrompt(
      specExists = Files.exists(importDir.resolve("feature_specification.md")),
      symlinkExists = Files.exists(importDir.resolve("source"), LinkOption.NOFOLLOW_LINKS),
      interactivityMode = InteractivityMode.entries.firstOrNull { it.name == pacing } ?: InteractivityMode.AUTONOMOUS,
    )
  service<GeminiPluginApi>().launchImportProjectAgent(project, prompt, emptyList(), "Resume project migration.", null)
}
