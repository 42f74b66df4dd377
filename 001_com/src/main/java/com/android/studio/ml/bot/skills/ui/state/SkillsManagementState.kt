package com.android.studio.ml.bot.skills.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.skills.CustomSkillCatalogSettings
import com.android.studio.ml.bot.skills.GitHubSkillRepository
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.name
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State of the skills management view: the custom catalogs of [settings], the search query, and
 * the outcome of the last add. Catalogs are added in [scope].
 */
class SkillsManagementState(
  private val settings: CustomSkillCatalogSettings,
  private val cacheBaseDir: Path?,
  private val scope: CoroutineScope,
) {
  val catalogs: StateFlow<List<GitHubSkillRepository>> get() = settings.customCatalogs

  var searchQuery by mutableStateOf("")
  var isAdding by mutableStateOf(false)
    private set
  var status by mutableStateOf<String?>(null)
    private set

  /** Downloads the catalog at [zipUrl] and adds it (or updates the one with the same id). */
  fun addCatalog(zipUrl: String) {
    if (zipUrl.isBlank() || isAdding) return
    val catalog = runCatching { GitHubSkillRepository.fromZipUrl(zipUrl) }.getOrElse {
      status = SmlBundle.message("sml.studiobot.skills.catalog.add.failed", zipUrl)
      return
    }
    isAdding = true
    status = null
    scope.launch {
      try {
        val added = settings.addOrUpdateCustomCatalog(catalog)
        status = SmlBundle.message(
          if (added) "sml.studiobot.skills.catalog.add.done" else "sml.studiobot.skills.catalog.add.failed",
          catalog.name,
        )
      } finally {
        isAdding = false
      }
    }
  }

  /** What the delete dialog lists. */
  fun deleteCatalogDialogUiState(): DeleteCatalogDialogUiState =
    DeleteCatalogDialogUiState(catalogs.value.map { DeleteCatalogDialogUiState.Catalog(it.id, it.name, it.zipUrl) })

  /** Removes the catalogs with [ids] and their downloaded skills. */
  fun deleteCatalogs(ids: List<String>) {
    if (ids.isEmpty()) return
    settings.removeCustomCatalogs(ids)
    status = SmlBundle.message("sml.studiobot.skills.catalog.deleted", ids.size)
  }

  /** Names of the skills (folders with a SKILL.md) in [catalog]'s cache that match the search query. */
  fun skillsOf(catalog: GitHubSkillRepository, query: String = searchQuery): List<String> {
    val skillsDir = cacheBaseDir?.resolve(catalog.cacheDir)?.resolve(catalog.skillsRelativePath.trim('/', '\\'))
    if (skillsDir == null || !skillsDir.isDirectory()) return emptyList()
    return Files.list(skillsDir).use { paths ->
      paths.filter { it.resolve("SKILL.md").exists() }.map { it.name }.toList()
    }.filter { it.contains(query.trim(), ignoreCase = true) }.sorted()
  }
}
