// Stand-in for the IDE's Gradle execution settings: tasks, arguments and environment of a Gradle run.
package org.jetbrains.plugins.gradle.settings

import com.intellij.openapi.util.UserDataHolderBase

class GradleExecutionSettings : UserDataHolderBase() {
  var tasks: List<String> = emptyList()
  var isRunAsTest: Boolean = false
  val arguments: MutableList<String> = mutableListOf()
  val env: MutableMap<String, String> = mutableMapOf()

  fun withArgument(argument: String): GradleExecutionSettings = apply { arguments += argument }

  fun withEnvironmentVariables(variables: Map<String, String>): GradleExecutionSettings = apply { env += variables }
}
