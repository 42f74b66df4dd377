package com.android.studio.ml.bot.skills

import com.google.studiobot.agentsdk.skills.SkillsSettings
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.thisLogger
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Android Studio's [SkillsSettings] (the registered application service): the custom skills
 * catalogs the user added, each downloaded by [fetcher] into its own folder under [cacheBaseDir],
 * and the list kept in [stateFile] across restarts.
 */
class AndroidStudioSkillsSettings internal constructor(
  private val fetcher: SkillFetcher,
  /** The folder that holds one cache folder per catalog. */
  val cacheBaseDir: Path?,
  private val stateFile: Path?,
) : SkillsSettings, CustomSkillCatalogSettings {

  constructor() : this(
    DefaultSkillFetcher(),
    PathManager.getSystemDir().resolve("skills-catalogs"),
    Path.of(PathManager.getOptionsPath(), "customSkillCatalogs.json"),
  )

  private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }
  private val serializer = ListSerializer(GitHubSkillRepository.serializer())
  private val mutex = Mutex()
  private val catalogs = MutableStateFlow(load())

  override val customCatalogs: StateFlow<List<GitHubSkillRepository>> = catalogs.asStateFlow()

  /**
   * Downloads [catalog] and, once its skills are in the cache, keeps it in the list (replacing one with its id).
   * A listed catalog removed while it downloads stays removed, and what the download left is deleted.
   */
  override suspend fun addOrUpdateCustomCatalog(catalog: GitHubSkillRepository): Boolean = mutex.withLock {
    val wasListed = catalogs.value.any { it.id == catalog.id }
    val downloaded = withContext(Dispatchers.IO) { fetcher.downloadSkills(catalog, cacheBaseDir) }
    if (wasListed && catalogs.value.none { it.id == catalog.id }) {
      fetcher.deleteSkillsCache(catalog.cacheDir, cacheBaseDir)
      return@withLock false
    }
    if (downloaded) {
      catalogs.update { list ->
        if (list.any { it.id == catalog.id }) list.map { if (it.id == catalog.id) catalog else it } else list + catalog
      }
      save()
    }
    downloaded
  }

  /** Drops the catalogs and deletes their caches. */
  override fun removeCustomCatalogs(ids: Collection<String>) {
    val removed = catalogs.value.filter { it.id in ids }
    removed.forEach { fetcher.deleteSkillsCache(it.cacheDir, cacheBaseDir) }
    catalogs.update { list -> list.filterNot { it.id in ids } }
    save()
  }

  private fun load(): List<GitHubSkillRepository> =
    stateFile?.takeIf { it.exists() }?.let { file ->
      runCatching { json.decodeFromString(serializer, file.readText()) }
        .onFailure { thisLogger().warn("Could not read custom skill catalogs from $file", it) }
        .getOrNull()
    } ?: emptyList()

  private fun save() {
    val file = stateFile ?: return
    runCatching {
      file.parent?.let { Files.createDirectories(it) }
      file.writeText(json.encodeToString(serializer, catalogs.value))
    }.onFailure { thisLogger().warn("Could not save custom skill catalogs to $file", it) }
  }
}
