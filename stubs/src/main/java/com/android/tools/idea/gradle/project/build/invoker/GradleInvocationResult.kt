// Stand-in for the IDE's result of a Gradle invocation.
package com.android.tools.idea.gradle.project.build.invoker

import java.io.File

class GradleInvocationResult(val rootProjectPath: File, val tasks: List<String>, val isBuildSuccessful: Boolean)
