package com.android.studio.ml.gradle.buildsystem

/** What the smart Gradle tool runs: an artifact's assemble task, its test task, or a raw command line. */
enum class GradleBuildType {
  ASSEMBLE,
  TEST,
  CLI,
}
