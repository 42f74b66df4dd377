package com.android.studio.ml.bot.skills

import com.google.studiobot.agentsdk.skills.SkillsSettings
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes custom skill catalog management APIs for Android Studio.
 */
interface CustomSkillCatalogSettings {

    val customCatalogs: StateFlow<List<GitHubSkillRepository>>

    /**
     * Adds or updates a custom GitHub catalog.
     * @return whether the catalog was accepted.
     */
    suspend fun addOrUpdateCustomCatalog(catalog: GitHubSkillRepository): Boolean

    /**
     * Removes custom catalogs with the given IDs.
     */
    fun removeCustomCatalogs(ids: Collection<String>)

    companion object {
        /**
         * Returns the [SkillsSettings] instance as [CustomSkillCatalogSettings].
         * Throws if it doesn't implement the interface.
         */
        fun getInstance(): CustomSkillCatalogSettings {
            // The SkillsSettings instance must also implement this interface. If the safe cast
            // fails, error() throws IllegalStateException, so callers never get null.
            return SkillsSettings.getInstance() as? CustomSkillCatalogSettings
                ?: error("SkillsSettings must implement CustomSkillCatalogSettings in Android Studio")
        }
    }
}
