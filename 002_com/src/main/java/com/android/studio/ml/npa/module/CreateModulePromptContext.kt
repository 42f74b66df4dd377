package com.android.studio.ml.npa.module

/**
 * Project context for the "Create New Module with AI" entry.
 */
data class CreateModulePromptContext(
  val buildDsl: String? = null,
  val hasVersionCatalog: Boolean = false,
  val existingModules: List<String> = emptyList(),
  val selectedModuleName: String? = null,
  val selectedRelativeDir: String? = null,
  val selectedPackageName: String? = null,
)
