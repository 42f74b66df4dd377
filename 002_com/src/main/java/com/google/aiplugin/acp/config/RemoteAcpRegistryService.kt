package com.google.aiplugin.acp.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * The ACP agent registry (the Marketplace tab's catalogue). The registry is a server; this stand-in reads its
 * catalogue from a local JSON file, `acp-registry.json` in the IDE's config directory, in the registry's format
 * `{"agents": [{"id": …, "name": …, "version": …, "distribution": {…}}]}`.
 */
class RemoteAcpRegistryService(
  private val catalogue: Path = Path.of(PathManager.getConfigPath(), CATALOGUE_FILE_NAME),
) {
  @Serializable
  private data class Catalogue(val agents: List<AcpRegistryEntry> = emptyList())

  sealed interface FetchResult {
    data class Success(val agents: List<AcpRegistryEntry>) : FetchResult

    /** The catalogue could not be read; [fallbackAgents] are the agents last read, if any. */
    data class Error(
      val message: String,
      val details: String?,
      val url: String?,
      val fallbackAgents: List<AcpRegistryEntry>,
    ) : FetchResult
  }

  @Volatile private var cached: List<AcpRegistryEntry>? = null

  /** The agents whose id, name or description contains [query] (all for a blank query). */
  suspend fun fetchAgents(query: String, forceRefresh: Boolean = false): FetchResult = withContext(Dispatchers.IO) {
    val agents = cached.takeUnless { forceRefresh }
      ?: try {
        val text = if (Files.isRegularFile(catalogue)) Files.readString(catalogue) else """{"agents":[]}"""
        LocalAcpServerRegistry.lenientJson.decodeFromString(Catalogue.serializer(), text).agents.also { cached = it }
      } catch (e: Exception) {
        return@withContext FetchResult.Error(
          "Could not load the agent registry",
          e.message,
          catalogue.toUri().toString(),
          (cached ?: PLACEHOLDER_RECOMMENDED_AGENTS).filterBy(query),
        )
      }
    FetchResult.Success(agents.filterBy(query))
  }

  private fun List<AcpRegistryEntry>.filterBy(query: String): List<AcpRegistryEntry> {
    val q = query.trim()
    if (q.isEmpty()) return this
    return filter { e ->
      e.id.value.contains(q, ignoreCase = true) || e.name.contains(q, ignoreCase = true) ||
        e.description?.contains(q, ignoreCase = true) == true
    }
  }

  companion object {
    const val CATALOGUE_FILE_NAME = "acp-registry.json"

    /** Shown before the registry has answered. */
    val PLACEHOLDER_RECOMMENDED_AGENTS: List<AcpRegistryEntry> = emptyList()

    /** The known entry of [id], or a plain entry named by its id for an agent that only the config knows. */
    fun resolveAgentEntry(id: AcpAgentId, knownEntries: Map<AcpAgentId, AcpRegistryEntry>): AcpRegistryEntry =
      knownEntries[id] ?: AcpRegistryEntry(id = id, name = id.value)

    fun getInstance(): RemoteAcpRegistryService =
      ApplicationManager.getApplication().getService(RemoteAcpRegistryService::class.java)
  }
}
