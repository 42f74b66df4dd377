// Stand-in for the IDE's Gradle console manager: the project key that holds extra Gradle command-line options.
package com.android.tools.idea.gradle.filters

import com.intellij.openapi.util.Key

class AndroidGradleExecutionConsoleManager {
  companion object {
    @JvmField
    val EXTRA_GRADLE_COMMAND_LINE_OPTIONS_KEY: Key<Array<String>> = Key.create("extra.gradle.command.line.options")
  }
}
