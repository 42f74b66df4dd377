/*
 * Finds Material Symbols that match an agent's keywords, lets the user pick one in a selection
 * grid, and returns that symbol's Kotlin or XML vector source. Each tool call gets a fresh
 * Handler. Its run method checks the arguments, loads the metadata through the injected fetcher,
 * ranks the matches with parseAndSearch, and either asks the user or, in evaluation runs, picks
 * the top match. It then checks the chosen settings and color, fetches the source and
 * post-processes it. The default fetcher goes through a companion-level cache and mutex that all
 * instances share. It tries the Studio cache before a direct download. Every stage writes a new
 * Payload status to the step so the UI can follow progress.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.studio.ml.SmlBundle
import com.android.studio.ml.bot.StudioBotFlags
import com.android.tools.idea.material.icons.common.Symbols
import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata
import com.android.tools.idea.material.icons.metadata.MaterialMetadataIcon
import com.github.benmanes.caffeine.cache.Caffeine
import com.google.aiplugin.agents.AgentNotificationService
import com.google.studiobot.agentsdk.tools.IconOption
import com.google.studiobot.agentsdk.tools.IconSelection
import com.google.studiobot.agentsdk.tools.IconSelectionRequest
import com.google.studiobot.agentsdk.tools.IconSelectionResult
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.tools.ToolResult
import com.google.studiobot.agentsdk.tools.UserRequestDismissedException
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.util.io.HttpRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Search for Material Symbols by keyword and return the vector source code.
 *
 * Loads the Material Symbols metadata, matches the requested keywords against icon names and tags,
 * presents the ranked matches via an interactive selection grid, and finally fetches the selected
 * symbol's vector source (Compose ImageVector Kotlin or Android VectorDrawable XML).
 */
@ToolDescription(
  summary =
    "Searches Material Symbols, lets the user pick an icon interactively, and returns its Kotlin or XML source code.",
  description =
    """Searches Google Material Symbols metadata, presents an interactive selection grid in the IDE, and upon user confirmation fetches and returns the selected symbol's Jetpack Compose ImageVector (`.kt`) or Android VectorDrawable (`.xml`) source code.""",
  instructions =
    """Note that `androidx.compose.material.icons` is deprecated. Unless the user asks not to reuse project assets or explicitly requests a new Material Symbol, check for existing icons in the project first (`find_files`, `code_search`).
- Call this tool ONCE per distinct UI icon slot (retrying to fix `INVALID_ARGUMENTS` or a transient network error is allowed), combining synonyms for that icon into `keywords` (e.g., `["home", "house"]`). If a screen needs multiple distinct icons (e.g., separate navigation tabs), call this tool once per icon slot rather than mixing unrelated icons into one call.
- Within the same turn, do NOT retry with alternative synonyms if no results are returned, and if the user cancels selection (`ERR_USER_REJECTED_PROPOSAL`), do NOT re-invoke the tool or fabricate/insert an unapproved icon unless the user asks for an icon again in a later message.
- `settings` (optional) MUST use grouped `AXIS1,AXIS2@VAL1,VAL2` syntax with exact case-sensitive tags: `opsz` (20..48), `wght` (100..700), `FILL` (0..1), `GRAD` (-50..200), `ROND` (0..100) — e.g., `"FILL@1"` or `"FILL,ROND@1,100"`.
- `color` (optional) MUST be a 6-digit `RRGGBB` hex string without `#` or `0x` (e.g., `"FF0000"`), or empty `""`.
- Preserve the returned vector path data, viewport geometry, and colors verbatim; you may adapt the `package` declaration and top-level property or resource file name for the target package, Android resource naming rules, or to disambiguate multiple style variants of the same symbol (e.g., `HomeFilled` vs. `HomeOutlined`).""",
  examples =
    [
      "find_material_symbols_tool(keywords = listOf(\"settings\", \"gear\"))",
      "find_material_symbols_tool(keywords = listOf(\"home\", \"house\"), size = 24, ext = \"kt\", settings = \"FILL@1\", color = \"FF0000\")",
      "find_material_symbols_tool(keywords = listOf(\"alarm\", \"clock\"), size = 24, ext = \"xml\", settings = \"FILL,ROND@1,100\")",
    ],
)
@ToolResult(
  description =
    "The Jetpack Compose ImageVector (`.kt`) or Android VectorDrawable (`.xml`) source code for the user-selected Material Symbol, or a no-results message when no symbols match."
)
class FindMaterialSymbolsTool
/**
 * Both fetchers can be injected so tests can supply fake metadata and source. The defaults use the
 * shared cache and the real download.
 */
@VisibleForTesting
constructor(
  private val metadataFetcher: suspend () -> MaterialIconsMetadata = { getCachedOrLoadMetadata() },
  private val sourceFetcher: suspend (String) -> String = defaultSourceFetcher(),
) : Tool<FindMaterialSymbolsArgs> {
  override val name: String = TOOL_NAME

  override val isReadOnly: Boolean = false

  /**
   * Creates a handler that searches Material Symbols, presents the ranked matches via an
   * interactive selection grid, and returns the selected symbol's Kotlin or XML source code.
   */
  override fun createHandler(context: ToolContext, args: FindMaterialSymbolsArgs): ToolHandler {
    // A new Handler is built for each call, bound to this call's context and args. The
    // constructor's fetchers are passed through so that injected fakes reach the run logic.
    return Handler(context, args, metadataFetcher, sourceFetcher)
  }

  // A fixed id and the Payload serializer let stored steps of this tool be decoded back into
  // Payload instances.
  override val serializationId: String
    get() = "FindMaterialSymbolsTool"

  override val payloadSerializer: KSerializer<out ToolCallPayload<FindMaterialSymbolsArgs>>
    get() = Payload.serializer()

  companion object {
    const val TOOL_NAME = "find_material_symbols_tool"
    // This set holds the display name of every Symbols entry. A metadata family counts as Material
    // Symbols only if its name is in this set.
    private val MATERIAL_SYMBOLS_FAMILIES = Symbols.entries.map { it.displayName }.toSet()
    // Matches runs of whitespace, underscores and hyphens, so each run collapses to one
    // underscore. For example, "arrow - back" becomes "arrow_back".
    private val KEYWORD_SEPARATOR_REGEX = Regex("[\\s_-]+")

    // The cache holds at most one catalog under METADATA_CACHE_KEY and drops it an hour after its
    // last access, so the next call loads it again. Because it lives in the companion, all tool
    // instances share it.
    private val metadataCache =
      Caffeine.newBuilder().maximumSize(1).expireAfterAccess(1, TimeUnit.HOURS).build<String, MaterialIconsMetadata>()
    // Serializes cache misses so only one caller runs the loader at a time.
    private val metadataMutex = Mutex()

    @TestOnly
    internal fun clearMetadataCacheForTests() {
      // Empties the cache so the next getCachedOrLoadMetadata call runs its loader again.
      metadataCache.invalidateAll()
    }

    // The cache is checked again under the mutex so concurrent callers load the metadata only once.
    internal suspend fun getCachedOrLoadMetadata(
      remoteLoader: suspend () -> MaterialIconsMetadata = ::loadMetadataFromStudioCache
    ): MaterialIconsMetadata =
      metadataCache.getIfPresent(METADATA_CACHE_KEY)
        ?: metadataMutex.withLock {
          // A caller that waited on the mutex finds the entry another caller stored. The value is
          // put only after remoteLoader returns, so a thrown failure leaves the cache empty and a
          // later call retries the load.
          metadataCache.getIfPresent(METADATA_CACHE_KEY)
            ?: remoteLoader().also { metadataCache.put(METADATA_CACHE_KEY, it) }
        }

    // Returns the same instance when at least one family is a Material Symbols family. Otherwise
    // it throws an IOException with the localized offline-catalog message.
    internal fun validateMaterialSymbolsCatalog(
      metadata: MaterialIconsMetadata
    ): MaterialIconsMetadata {
      if (!metadata.hasMaterialSymbolsFamily()) {
        throw IOException(
          SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.offlineCatalogUnavailable")
        )
      }
      return metadata
    }

    // Returns false when families is empty or holds only names outside MATERIAL_SYMBOLS_FAMILIES.
    private fun MaterialIconsMetadata.hasMaterialSymbolsFamily(): Boolean =
      families.any(MATERIAL_SYMBOLS_FAMILIES::contains)

    // Tries the Studio cache loader first and keeps its result only if it contains a Material
    // Symbols family. Otherwise it falls back to the direct loader. Only an IOException from the
    // direct loader is turned into the offline message; any other exception there passes through
    // unchanged.
    internal suspend fun loadMetadataWithFallback(
      studioCacheLoader: suspend () -> MaterialIconsMetadata,
      directNetworkLoader: suspend () -> MaterialIconsMetadata,
    ): MaterialIconsMetadata {
      val cached =
        try {
          studioCacheLoader()
        } catch (e: ProcessCanceledException) {
          // Cancellation is rethrown so that aborting the call never triggers the fallback
          // download.
          throw e
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          // Fall back to a direct download when the Studio cache fails.
          LOG.warn(
            "Studio Material Icons cache failed; falling back to direct metadata download.",
            e,
          )
          null
        }
      // cached is null when the Studio loader threw a non-cancellation exception, and that case
      // also goes on to the download.
      if (cached?.hasMaterialSymbolsFamily() == true) return cached
      if (cached != null) {
        // The cached catalog has no Material Symbols family, so download a fresh one instead.
        LOG.warn(
          "Studio Material Icons cache returned a legacy-only catalog; falling back to direct metadata download."
        )
      }
      val downloaded =
        try {
          directNetworkLoader()
        } catch (e: IOException) {
          LOG.warn("Direct Material Symbols metadata download failed.", e)
          // The original exception is kept as the cause while the message is replaced by the
          // user-facing offline text.
          throw IOException(
            SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.offlineCatalogUnavailable"),
            e,
          )
        }
      // A downloaded catalog that still lacks a Material Symbols family is rejected here with the
      // same offline IOException.
      return validateMaterialSymbolsCatalog(downloaded)
    }

    // This is the default remote loader used by getCachedOrLoadMetadata on a cache miss.
    private suspend fun loadMetadataFromStudioCache(): MaterialIconsMetadata =
      loadMetadataWithFallback(
        studioCacheLoader = { studioCacheMetadataLoader() },
        directNetworkLoader = { downloadAndParseMetadata() },
      )

    // Runs downloadAndParseBlock on Dispatchers.IO so the calling coroutine's thread is not held
    // during the download.
    internal suspend fun downloadAndParseMetadata(): MaterialIconsMetadata =
      withContext(Dispatchers.IO) {
        downloadAndParseBlock()
      }

    /**
     * Matches the provided keywords against the provided Material Symbols metadata, returning a list
     * of ranked matches.
     */
    internal fun parseAndSearch(
      metadata: MaterialIconsMetadata,
      keywords: List<String>,
    ): List<ScoredMaterialSymbol> {
      // Returns an empty list when every keyword normalizes to an empty string, such as "  " or
      // "--".
      val normalizedKeywords = normalizeKeywords(keywords)
      if (normalizedKeywords.isEmpty()) return emptyList()

      // Keeps the catalog's Material Symbols families in metadata order. Every icon is checked
      // against this list.
      val availableSymbolFamilies =
        metadata.families.filter(MATERIAL_SYMBOLS_FAMILIES::contains)
      val iconScores = mutableMapOf<MaterialMetadataIcon, Int>()

      for (icon in metadata.icons) {
        // Icons that no available Material Symbols family supports are skipped and never scored.
        if (!icon.isSupportedMaterialSymbol(availableSymbolFamilies)) continue

        // The icon name and tags are normalized the same way as the keywords, so "Arrow Back" and
        // "arrow-back" compare equal.
        val normalizedIconName = normalizeSearchTerm(icon.name)
        val normalizedTags = icon.tags.map(::normalizeSearchTerm)
        var totalScore = 0

        for (keyword in normalizedKeywords) {
          // For each keyword only the first matching case counts: an exact name match scores 5, a
          // substring of the name 3, an exact tag 3 and a substring of a tag 1. These scores are
          // summed over all keywords. For example, with keywords ["home", "house"] and icon "home"
          // tagged ["house"], home scores 5 and house scores 3, for a total of 8.
          val keywordScore =
            when {
              normalizedIconName == keyword -> 5
              keyword in normalizedIconName -> 3
              keyword in normalizedTags -> 3
              normalizedTags.any { keyword in it } -> 1
              else -> 0
            }
          totalScore += keywordScore
        }

        // Icons that match no keyword are left out of the results entirely.
        if (totalScore > 0) iconScores[icon] = totalScore
      }

      // When several icons share a name, only the highest score is kept, and the first one wins a
      // tie. mutableMapOf keeps insertion order and groupBy and the sort are stable, so equal
      // scores stay in metadata order.
      return iconScores
        .entries
        .groupBy { it.key.name }
        .mapNotNull { (_, entries) -> entries.maxByOrNull { it.value } }
        .sortedByDescending { it.value }
        .map { (icon, score) -> ScoredMaterialSymbol(icon, score) }
    }

    // An icon passes if at least one available family is missing from its unsupportedFamilies. It
    // fails whenever the available list is empty.
    private fun MaterialMetadataIcon.isSupportedMaterialSymbol(
      availableSymbolFamilies: List<String>
    ): Boolean = availableSymbolFamilies.any { it !in unsupportedFamilies }

    // Trims, lowercases, collapses separators and then strips outer underscores. For example, "
    // Arrow-Back_ " becomes "arrow_back" and "_-_" becomes "".
    private fun normalizeSearchTerm(raw: String): String =
      raw.trim().lowercase(Locale.ROOT).replace(KEYWORD_SEPARATOR_REGEX, "_").trim('_')

    // Duplicates are removed after normalization, so "Home" and "home " count only once in the
    // score.
    private fun normalizeKeywords(keywords: List<String>): List<String> =
      keywords.map(::normalizeSearchTerm).filter { it.isNotEmpty() }.distinct()

  }

  /**
   * Runs one Material Symbols search for [args], lets the user pick one of the ranked matches, and
   * returns the selected symbol's source code.
   *
   * @param args [FindMaterialSymbolsArgs] containing search keywords, grouped variation settings,
   *   color, and output format.
   */
  class Handler(
    private val context: ToolContext,
    private val args: FindMaterialSymbolsArgs,
    private val metadataFetcher: suspend () -> MaterialIconsMetadata,
    private val sourceFetcher: suspend (String) -> String,
  ) : ToolHandler {
    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
      // The step is set to Searching first so the UI shows a running state even if a check below
      // fails.
      step.updatePayload(Payload(args, MaterialIconSearchStatus.Searching))

      // Invalid arguments stop the run as INVALID_ARGUMENTS before any network or metadata work
      // starts.
      validateArgs(args)?.let { error ->
        fail(step, error, ToolExecutionStatus.INVALID_ARGUMENTS)
        return
      }

      val metadata =
        try {
          // Any metadata failure other than cancellation becomes ERROR_OCCURRED. It uses the
          // exception's message, or a generic localized message when that is null.
          markCancelledOnAbort(step) { metadataFetcher() }
        } catch (e: ProcessCanceledException) {
          throw e
        } catch (e: CancellationException) {
          throw e
        } catch (e: Exception) {
          val message = e.message ?: SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.metadataUnknown")
          fail(step, message, ToolExecutionStatus.ERROR_OCCURRED)
          return
        }
      // The list is already sorted by score, so only the top MAX_CANDIDATE_OPTIONS matches are
      // offered.
      val rankedMatches = parseAndSearch(metadata, args.keywords).take(MAX_CANDIDATE_OPTIONS)

      // No matches is reported as a successful response with an explanatory text rather than an
      // error status.
      if (rankedMatches.isEmpty()) {
        step.updatePayload(Payload(args, MaterialIconSearchStatus.NoResults))
        step.response = Response.success("No matching Material Symbols found for keywords: ${args.keywords.joinToString()}.")
        return
      }
      // In evaluation runs, pick the highest-scoring match without asking the user.
      val selection =
        if (StudioBotFlags.getInstance().isEvaluation) {
          // The list is sorted, so maxBy returns its first element. This selection carries no
          // settings or color, so the args values are used below.
          IconSelection(name = rankedMatches.maxBy { it.score }.icon.name)
        } else {
          // The preview variation string is built from the requested settings and size and shown
          // in the selection grid.
          val previewVarString = MaterialSymbolAxes.resolveVarString(args.settings, args.size)
          val request =
            IconSelectionRequest(
              options = rankedMatches.map { match -> IconOption(match.icon.name, match.icon.tags.toList()) },
              variationSettings = previewVarString,
              color = args.color,
              userRequest = previewUserRequest(previewVarString),
            )
          // The waiting notification is raised before the request, and the finally block clears it
          // whether the user selects, cancels or the call aborts.
          AgentNotificationService.notifyWaitingForUserInput(context.project)
          val selectionResult =
            try {
              // If the request is dismissed or cancelled, markCancelledOnAbort records Cancelled
              // and the exception still leaves run.
              markCancelledOnAbort(step) { context.requestUserInput(step, request) }
            } finally {
              // The notification is only dismissed while the project is still alive.
              if (!context.project.isDisposed) {
                AgentNotificationService.dismissWaitingForUserInput(context.project)
              }
            }
          when (selectionResult) {
            is IconSelectionResult.Selected -> selectionResult.selection
            is IconSelectionResult.Cancelled -> {
              // A user cancel ends with ERR_USER_REJECTED_PROPOSAL and a message telling the agent
              // not to retry in this turn.
              step.updatePayload(Payload(args, MaterialIconSearchStatus.Cancelled))
              step.response =
                Response.error(
                  "Icon selection was cancelled by the user. Do not retry this search in the current turn or insert an unapproved Material Symbol unless the user asks for an icon again.",
                  ToolExecutionStatus.ERR_USER_REJECTED_PROPOSAL,
                )
              return
            }
          }
        }

      // Values chosen in the grid override the requested ones. A null selection value falls back
      // to the args.
      val settings = selection.settings ?: args.settings
      val color = selection.color ?: args.color

      // These are checked again because the grid may return settings or color that validateArgs
      // never saw.
      MaterialSymbolAxes.validateSettings(settings)?.let { error ->
        fail(step, error, ToolExecutionStatus.INVALID_ARGUMENTS)
        return
      }
      MaterialSymbolAxes.validateColor(color)?.let { error ->
        fail(step, error, ToolExecutionStatus.INVALID_ARGUMENTS)
        return
      }

      // The URL combines the selected name, the requested size and extension, and the effective
      // settings and color.
      val sourceUrl =
        MaterialSymbolAxes.buildSourceUrl(
          selection.name,
          args.size,
          args.ext,
          settings,
          color,
        )

      val rawSource =
        try {
          // Cancellation marks the step Cancelled and is rethrown. Every other failure is mapped
          // to a tool status below.
          markCancelledOnAbort(step) { fetchSymbolSourceWithRetry(sourceUrl, sourceFetcher) }
        } catch (e: ProcessCanceledException) {
          throw e
        } catch (e: CancellationException) {
          throw e
        } catch (e: HttpRequests.HttpStatusException) {
          // A 400 or 404 maps to INVALID_URL with the icon-not-found text; any other code, such as
          // 500, maps to ERROR_OCCURRED. This catch must stay ahead of the generic Exception
          // branch so status codes keep their own mapping.
          val type = if (e.statusCode == 400 || e.statusCode == 404) ToolExecutionStatus.INVALID_URL else ToolExecutionStatus.ERROR_OCCURRED
          val error = if (type == ToolExecutionStatus.INVALID_URL) SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.iconNotFound", selection.name, e.statusCode.toString()) else SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.httpStatus", selection.name, e.statusCode.toString())
          fail(step, error, type)
          return
        } catch (e: Exception) {
          val error = SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.downloadFailed", selection.name, e.message ?: SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.unknown"))
          // Other IOExceptions are reported as ERR_IO_EXCEPTION, and anything else as
          // ERROR_OCCURRED.
          val type = if (e is IOException) ToolExecutionStatus.ERR_IO_EXCEPTION else ToolExecutionStatus.ERROR_OCCURRED
          fail(step, error, type)
          return
        }

      // validateArgs has already limited ext to "kt" or "xml", so the else branch only ever
      // handles XML.
      val finalSource = if (args.ext == "kt") {
        MaterialSymbolAxes.sanitizeKotlinIconSource(rawSource, selection.name)
      } else {
        MaterialSymbolAxes.annotateXmlIconSource(rawSource, selection.name)
      }

      // Empty settings or color are stored as null, which the Payload getters treat as "not
      // specified".
      val status = MaterialIconSearchStatus.Found(
        iconName = selection.name,
        settings = settings.ifEmpty { null },
        color = color.ifEmpty { null },
      )
      step.updatePayload(Payload(args, status))
      step.response = Response.success(finalSource)
    }

    /**
     * The same message goes both into the Error status shown in the UI and into the error response
     * returned to the agent.
     */
    private fun fail(step: MutableToolCallStep, errorMsg: String, status: ToolExecutionStatus) {
      step.updatePayload(Payload(args, MaterialIconSearchStatus.Error(errorMsg)))
      step.response = Response.error(errorMsg, status)
    }

    /**
     * Runs [block], marking this tool call's payload as [MaterialIconSearchStatus.Cancelled] before
     * rethrowing if the call is cancelled ([ProcessCanceledException] or [CancellationException]) or
     * the user request is dismissed ([UserRequestDismissedException]).
     */
    private inline fun <T> markCancelledOnAbort(step: MutableToolCallStep, block: () -> T): T =
      try {
        // Because the function is inline, the block can call suspend functions such as the
        // fetchers and requestUserInput.
        block()
      } catch (e: ProcessCanceledException) {
        step.updatePayload(Payload(args, MaterialIconSearchStatus.Cancelled))
        throw e
      } catch (e: CancellationException) {
        step.updatePayload(Payload(args, MaterialIconSearchStatus.Cancelled))
        throw e
      } catch (e: UserRequestDismissedException) {
        step.updatePayload(Payload(args, MaterialIconSearchStatus.Cancelled))
        throw e
      }

    /**
     * The checks run in order and the first failing one returns its message: keywords, size,
     * extension, settings, then color. null means all checks passed.
     */
    private fun validateArgs(args: FindMaterialSymbolsArgs): String? {
      // The list is rejected if it is empty or any single entry is blank, even though
      // parseAndSearch would drop blank entries.
      if (args.keywords.isEmpty() || args.keywords.any(String::isBlank)) {
        return SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.invalidKeywords")
      }
      if (args.size <= 0) {
        return SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.invalidSize", args.size.toString())
      }
      if (args.ext != "kt" && args.ext != "xml") {
        return SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.error.invalidExtension", args.ext)
      }
      MaterialSymbolAxes.validateSettings(args.settings)?.let { return it }
      return MaterialSymbolAxes.validateColor(args.color)
    }
  }

  // Holds the call's args and its latest status. It is serialized with the step, and the display
  // texts, var string and color are derived from it.
  @Serializable
  data class Payload(
    override val args: FindMaterialSymbolsArgs,
    override val status: MaterialIconSearchStatus = MaterialIconSearchStatus.Searching,
  ) : ToolCallPayload<FindMaterialSymbolsArgs>, MaterialIconSearchPayload<FindMaterialSymbolsArgs> {
    override val runningDisplayText: String
      get() = SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.running", args.keywords.joinToString())

    /**
     * Each terminal status maps to its own message. Searching also maps to the cancelled text, so
     * a step still in Searching shows as cancelled.
     */
    override val completedDisplayText: String
      get() =
        when (val currentStatus = status) {
          is MaterialIconSearchStatus.Found -> SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.completed", currentStatus.iconName)
          is MaterialIconSearchStatus.NoResults -> SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.no.results")
          is MaterialIconSearchStatus.Cancelled -> SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.cancelled")
          is MaterialIconSearchStatus.Error -> SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.download.failed")
          is MaterialIconSearchStatus.Searching -> SmlBundle.message("sml.studiobot.timeline.agent.tool.findMaterialSymbol.cancelled")
        }

    /**
     * A Found status uses its stored settings (null becomes ""), and any other status uses the
     * requested settings. Settings that fail validation give null instead of a var string.
     */
    override val varString: String?
      get() {
        val currentStatus = status
        val rawSettings =
          if (currentStatus is MaterialIconSearchStatus.Found) currentStatus.settings ?: "" else args.settings
        return if (MaterialSymbolAxes.validateSettings(rawSettings) == null) {
          MaterialSymbolAxes.resolveVarString(rawSettings, args.size)
        } else {
          null
        }
      }

    /**
     * A Found status reports the chosen color, otherwise the requested color. A blank or null
     * value yields null.
     */
    override val colorString: String?
      get() {
        val currentStatus = status
        return if (currentStatus is MaterialIconSearchStatus.Found) {
          currentStatus.color?.takeIf(String::isNotBlank)
        } else {
          args.color.takeIf(String::isNotBlank)
        }
      }
  }

  /**
   * A single search match: a Material Symbol [icon] with its relevance [score].
   */
  data class ScoredMaterialSymbol(
    val icon: MaterialMetadataIcon,
    val score: Int,
  )
}
