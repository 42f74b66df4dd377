package com.google.studiobot.datamodel.config

/** Where a configuration item comes from: the IDE, the user or the project. */
enum class ConfigScope {
  IDE,
  USER,
  PROJECT,
}
