// Stand-in for the IDE's Android Gradle task manager keys.
package com.android.tools.idea.gradle.task

import com.intellij.openapi.util.Key

/** Set on execution settings to keep the Build window from popping up when the build fails. */
@JvmField
val ANDROID_GRADLE_TASK_MANAGER_DO_NOT_SHOW_BUILD_OUTPUT_ON_FAILURE: Key<Boolean> =
  Key.create("ANDROID_GRADLE_TASK_MANAGER_DO_NOT_SHOW_BUILD_OUTPUT_ON_FAILURE")
