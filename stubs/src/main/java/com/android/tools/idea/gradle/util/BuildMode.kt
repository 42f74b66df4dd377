// Stand-in for the IDE's Gradle build modes.
package com.android.tools.idea.gradle.util

enum class BuildMode { CLEAN, ASSEMBLE, REBUILD, COMPILE_JAVA, SOURCE_GEN, BUNDLE, APK_FROM_BUNDLE }
