package com.android.studio.ml.npa.import_

import com.android.studio.ml.npa.import_.MigrationSkillCategory.ANDROID
import com.android.studio.ml.npa.import_.MigrationSkillCategory.FLUTTER
import com.android.studio.ml.npa.import_.MigrationSkillCategory.IOS
import com.android.studio.ml.npa.import_.MigrationSkillCategory.REACT_NATIVE
import com.google.studiobot.datamodel.tools.ToolSetId
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.project.Project

/** Extra instructions and tools a source profile adds to one phase of the migration. */
data class MigrationProfileExtension(
  val additionalInstructions: String = "",
  val toolSetIds: Set<ToolSetId> = emptySet(),
)

/** The platform a project is imported from. */
enum class SourceMigrationProfile(
  val displayName: String,
  /** The source's frameworks, as the migration paragraph of the prompt names them. */
  val frameworkNames: String,
  /** The skill the agent starts from, listed first in `<skills>`. */
  val rootSkillName: String,
  val skills: List<MigrationSkillCategory>,
  val sourceAnalysisExtensions: MigrationProfileExtension = MigrationProfileExtension(),
  val plannerExtensions: MigrationProfileExtension = MigrationProfileExtension(),
  val coderExtensions: MigrationProfileExtension = MigrationProfileExtension(),
  val criticExtensions: MigrationProfileExtension = MigrationProfileExtension(),
) {
  IOS_PROJECT(
    "iOS",
    "UIKit, SwiftUI and Foundation",
    "migrate-ios-to-android",
    listOf(IOS),
    sourceAnalysisExtensions =
      MigrationProfileExtension("List every Swift/Objective-C screen, view model and asset catalog in the specification."),
  ),
  REACT_NATIVE_PROJECT(
    "React Native",
    "React Native components, hooks and native modules",
    "migrate-react-native-to-android",
    listOf(REACT_NATIVE),
    sourceAnalysisExtensions =
      MigrationProfileExtension("List every screen component, navigation route and native module in the specification."),
  ),
  FLUTTER_PROJECT(
    "Flutter",
    "Flutter widgets, Dart packages and platform channels",
    "migrate-flutter-to-android",
    listOf(FLUTTER),
    sourceAnalysisExtensions =
      MigrationProfileExtension("List every route, widget tree and pub.dev dependency in the specification."),
  ),
}

/** The kind of project the import produces. */
open class TargetMigrationProfile(
  val displayName: String,
  val description: String,
  val skills: List<MigrationSkillCategory>,
)

/** A single-platform Android app written in Kotlin with Jetpack Compose. */
object AndroidTargetMigrationProfile :
  TargetMigrationProfile(
    "Android app",
    "A Gradle project with one `app` module in Kotlin, UI in Jetpack Compose with Material 3, " +
      "dependencies in `gradle/libs.versions.toml`.",
    listOf(ANDROID),
  )

/** Property under which the import stores the source project type (a [SourceMigrationProfile] name). */
internal const val SOURCE_PROJECT_TYPE_PROPERTY = "GEMINI_MIGRATION_SOURCE_PROJECT_TYPE"

/**
 * The migration set up for [project]: the source type the import stored, or a generic import
 * (no source) when none or an unknown one is stored.
 */
fun loadMigrationConfiguration(project: Project): MigrationConfiguration {
  val type = PropertiesComponent.getInstance(project).getValue(SOURCE_PROJECT_TYPE_PROPERTY)
  return MigrationConfiguration(SourceMigrationProfile.entries.firstOrNull { it.name == type })
}
