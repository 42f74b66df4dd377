// Stand-in for the IDE's description of a Gradle build or sync error handed to error quick-fix providers.
package com.android.tools.idea.gradle.project.build.events

data class GradleErrorContext(
  val gradleTask: String?,
  val errorMessage: String?,
  val fullErrorDetails: String?,
  val source: Source?,
) {
  enum class Source { BUILD, SYNC }
}
