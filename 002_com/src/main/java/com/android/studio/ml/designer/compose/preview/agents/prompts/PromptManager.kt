package com.android.studio.ml.designer.compose.preview.agents.prompts

import androidx.compose.runtime.internal.StabilityInferred
import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.TestOnly

/**
 * Utility to load system prompt for LLMs from under prompts directory.
 *
 * <p>The key used to load a prompt can be redirected during development/testing via System
 * Properties with the prefix `prompt.manager.`; the property value is then loaded in place of the
 * requested key. For example:
 * - Key "rules/main": `-Dprompt.manager.rules.main=someValue`
 * - Key "templates/ui_design": `-Dprompt.manager.templates.ui_design=someOtherValue`
 *
 * <p>**Caching:** Prompts that are read are cached. The cache can be cleared by calling
 * [clearCache].
 *
 * <p>**Placeholders:** Use `{{key}}` placeholders in the prompt string. For example: "Currently viewing
 * {{resource}}".
 *
 * <p>**Example usage:**
 *
 * `val activeResourcePromptPart = PromptManager.getInstance().getPrompt(ResourcePrompt.key) val
 * screenSizePromptPart = PromptManager.getInstance().getPrompt(ScreenSizePrompt.key) val
 * contextContents = mapOf("resource" to activeResourcePromptPart, "screen_size" to
 * screenSizePromptPart) val finalContextPrompt =
 * PromptManager.getInstance().getPrompt("path/to/contextPrompt.md", contextContents)`
 */
@StabilityInferred(parameters = 0)
class PromptManager
private constructor(
    private val loadPromptFromStorage: (String) -> String =
        {
            loadPromptFromResources(
                PromptManager::class.java,
                it,
            )
        }
) {
    private val SYSTEM_PROPERTY_PREFIX = "prompt.manager."

    private val cache = ConcurrentHashMap<String, String>()

    /**
     * Returns prompt content for the input `key`.
     *
     * This retrieval sequence is:
     * 1. Cache.
     * 2. System Property (redirects the key to load).
     * 3. Storage (resources by default).
     *
     * @param key The identifier for the prompt (e.g., "rules/main", "templates/ui_design").
     * @return The content of the prompt.
     */
    fun getPrompt(key: String): String {
        // The cache is keyed by the requested key, not the redirected one, so a system property
        // set after the first read has no effect until clearCache. If the loader throws, nothing
        // is cached and the next call retries.
        return cache.computeIfAbsent(key) { resolvePrompt(it) }
    }

    /**
     * Returns prompt content for the input `key` with placeholder substitution.
     *
     * @param key The identifier for the prompt (e.g., "rules/main", "templates/ui_design").
     * @param placeholders A map of placeholder keys (without "{{}}") to their replacement values.
     * @return The content of the prompt with placeholders substituted.
     */
    fun getPrompt(key: String, placeholders: Map<String, String>): String {
        val promptContent = getPrompt(key)
        // Substitution runs on every call, so the cached text keeps its placeholders. Inserted
        // values are used literally and are not scanned again for further placeholders.
        return PLACEHOLDER_REGEX.replace(promptContent) { matchResult ->
            val placeholderKey = matchResult.groupValues[1]
            placeholders[placeholderKey] ?: matchResult.value // Keep original if not found
        }
    }

    /** Clears the prompt cache. */
    fun clearCache() {
        cache.clear()
    }

    /**
     * Core logic to resolve a prompt: a matching system property replaces the key, which is then
     * loaded from storage.
     */
    private fun resolvePrompt(key: String): String {
        // Convert keys like "rules/main.md" to system property keys
        // "prompt.manager.rules.main.md"
        val systemPropertyKeySuffix = key.replace('/', '.')
        val systemPropertyKey = SYSTEM_PROPERTY_PREFIX + systemPropertyKeySuffix
        // The property value is a storage key, not prompt text. For example, "rules/main.md"
        // checks "prompt.manager.rules.main.md", and a value of "dev/main.md" loads that resource
        // instead.
        val systemPropertyValue = System.getProperty(systemPropertyKey)
        val actualKey =
            if (systemPropertyValue != null) {
                systemPropertyValue
            } else {
                key
            }
        return loadPromptFromStorage(actualKey)
    }

    companion object {
        /**
         * \w+ matches only letters, digits and underscores, so "{{screen-size}}" or "{{ resource
         * }}" never match and are left unchanged.
         */
        private val PLACEHOLDER_REGEX = """\{\{(\w+)\}\}""".toRegex()
        private val defaultInstance = PromptManager()
        internal val LOG = Logger.getInstance(PromptManager::class.java)

        fun getInstance(): PromptManager = defaultInstance

        /** Gets a PromptManager instance for testing; accepts a custom loadPromptFromStorage function. */
        @TestOnly
        fun getInstanceForTest(loadPromptFromStorage: (String) -> String): PromptManager {
            return PromptManager(loadPromptFromStorage)
        }
    }
}
