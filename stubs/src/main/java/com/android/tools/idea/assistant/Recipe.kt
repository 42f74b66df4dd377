// Stand-in for the IDE's assistant recipe: what a tutorial step adds to each module's Gradle build.
package com.android.tools.idea.assistant

/** Dependencies (`group:name:version`), buildscript classpath entries and plugin ids a step needs. */
data class Recipe(
  val dependencies: List<String> = emptyList(),
  val classpathEntries: List<String> = emptyList(),
  val plugins: List<String> = emptyList(),
)
