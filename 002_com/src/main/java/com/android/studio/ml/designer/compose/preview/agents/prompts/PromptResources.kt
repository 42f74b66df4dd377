package com.android.studio.ml.designer.compose.preview.agents.prompts

/** Folder on the classpath that holds the prompt files. */
internal const val PROMPTS_RESOURCE_ROOT = "/prompts"

/**
 * Reads the prompt [key] from the `prompts` resource folder of [resourceClass]'s class loader:
 * `prompts/<key>` when that file exists, else `prompts/<key>.md`.
 *
 * @throws IllegalArgumentException when neither file exists.
 */
internal fun loadPromptFromResources(resourceClass: Class<*>, key: String): String {
  val path = "$PROMPTS_RESOURCE_ROOT/${key.removePrefix("/")}"
  val resource =
    resourceClass.getResource(path)
      ?: resourceClass.getResource("$path.md")
      ?: throw IllegalArgumentException("Prompt '$key' not found under $PROMPTS_RESOURCE_ROOT")
  return resource.readText()
}
