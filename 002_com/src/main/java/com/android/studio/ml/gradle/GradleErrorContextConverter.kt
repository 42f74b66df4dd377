package com.android.studio.ml.gradle

import com.android.tools.idea.gradle.project.build.events.GradleErrorContext

/** Turns a Gradle build or sync error into the question the assistant is asked about it. */
object GradleErrorContextConverter {
  fun toQuery(context: GradleErrorContext): String = buildString {
    val where = when (context.source) {
      GradleErrorContext.Source.SYNC -> "while syncing my project with Gradle"
      GradleErrorContext.Source.BUILD -> "while building my project with Gradle"
      null -> "from Gradle"
    }
    append("I'm getting the following error $where.")
    context.gradleTask?.let { append(" It happens in the task $it.") }
    context.errorMessage?.let { appendLine(" The error is: $it") } ?: appendLine()
    // The full details repeat the message, followed by what Gradle adds to it.
    context.fullErrorDetails?.takeIf { it.isNotBlank() && it != context.errorMessage }?.let {
      appendLine("```")
      appendLine(it.trimEnd())
      appendLine("```")
    }
    append("How do I fix this?")
  }
}
