package com.google.aiplugin.rag.bm25

import com.google.aiplugin.agents.tools.search.GrepPayload
import com.google.aiplugin.agents.tools.search.GrepTool.InternalGrepResult
import com.google.aiplugin.agents.tools.search.GrepToolArgs
import com.google.aiplugin.agents.tools.search.GrepToolHandler
import com.google.aiplugin.agents.tools.search.LineCountBudget
import com.google.aiplugin.agents.tools.search.PathValidationResult
import com.google.aiplugin.agents.tools.search.SearchResult
import com.google.aiplugin.agents.tools.search.getFormattedLineCount
import com.google.aiplugin.agents.tools.search.isInsideDirectory
import com.google.aiplugin.rag.internal.reportBm25GrepToolMetrics
import com.google.studiobot.agentsdk.tools.MutableToolExecutionDataHolder
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.google.studiobot.datamodel.models.ModelConfig
import com.intellij.openapi.diagnostic.Logger

/**
 * Grep tool handler that adds BM25 results to the grep results of [GrepToolHandler].
 *
 * For Gemini 2 or earlier models, grep matches and BM25 results are fused using Reciprocal Rank
 * Fusion (RRF), with BM25 providing the matching text for its files. For other models the plain
 * grep results are returned.
 */
class Bm25GrepToolHandler(
  private val indexer: Bm25Indexer,
  context: ToolContext,
  args: GrepToolArgs,
  maxResults: Int,
  maxResultsInResponse: Int
) : GrepToolHandler(context, args, maxResults, maxResultsInResponse) {

  private val projectRelativePathCalculator: ProjectRelativePathCalculator =
    ProjectRelativePathCalculator.getInstance(context.project)
  private val lineCountBudget = LineCountBudget()
  private val logger: Logger = Logger.getInstance(Bm25GrepToolHandler::class.java)
  override suspend fun handle(
    step: MutableToolCallStep,
    payload: GrepPayload,
    pattern: String,
    validationResult: PathValidationResult?
  ): List<InternalGrepResult> {
    // This always runs first, because its payload and matches are the grep side of the fusion.
    val originalGrepResults = super.handle(step, payload, pattern, validationResult)

    // For Gemini 2 or earlier, fuse grep and BM25 results using Reciprocal Rank Fusion (RRF).
    // Other models get the plain grep results.
    val fuseResults = context.modelConfig.isGemini2OrEarlier()
    if (fuseResults) {
      // A missing or failed validation leaves scope null, so BM25 results are then not limited to
      // a directory.
      val pathValidation = validationResult as? PathValidationResult.Success
      val scope = pathValidation?.file

      // start merging grep results and bm25 results
      val query = buildSearchQuery(indexer, pattern, false)
      //get bm25 results from query to merge into grep search results
      val bm25SearchResultsRaw =
        searchByBm25(context.project, indexer, logger, query).filter { result ->
          (scope == null || result.virtualFile.isInsideDirectory(scope)) &&
              matchesFileFilters(result.virtualFile)
        }

      val baseSearchResults = payload.searchResults
      // populate matching text for bm25results
      val bm25SearchResults = Bm25SearchTool.populateMatchingText(bm25SearchResultsRaw, indexer, query, logger)
      // associateBy and groupBy build LinkedHashMaps, so the key sets keep each source's ranking
      // order for the fusion. Paths must be the same absolute strings in both maps to fuse.
      val bm25ResultsMap = bm25SearchResults.associateBy { it.virtualFile.path }
      val grepResultsMap = originalGrepResults.groupBy { it.file }
      val grepSearchMap = baseSearchResults.associateBy { it.absoluteFilePath }
      // merge to combine grep and bm25 results
      val fusedPaths = reciprocalRankFusion(
        listOf(bm25ResultsMap.keys, grepResultsMap.keys)
      ).take(maxResults)
      val fusedResults = fusedPaths.flatMap { path ->
        val bm25Match = bm25ResultsMap[path]
        // When a path is in both lists, the BM25 entry replaces all of that file's grep lines.
        if (bm25Match != null) {
          // A BM25 hit has no single matching line, so it becomes one entry per file with line -1
          // and the indexer's matching text.
          listOf(InternalGrepResult(path, -1, bm25Match.matchingText))
        } else {
          grepResultsMap[path] ?: emptyList()
        }
      }

      // mapNotNull drops grep paths that have no entry in the payload, so the payload can list
      // fewer files than fusedResults.
      val fusedSearchResults = fusedPaths.mapNotNull { path ->
        val bm25Match = bm25ResultsMap[path]
        if (bm25Match != null) {
          SearchResult(
            absoluteFilePath = path,
            displayPath = projectRelativePathCalculator.getRelativePath(bm25Match.virtualFile),
            content = bm25Match.matchingText,
            lineCount = getFormattedLineCount(bm25Match.virtualFile, lineCountBudget)
          )
        } else {
          // If grep already populated lineCount, preserve it.
          val grepResult = grepSearchMap[path]
          if (grepResult?.lineCount == null) {
            grepResult?.copy(lineCount = getFormattedLineCount(path, lineCountBudget))
          } else {
            grepResult
          }
        }
      }

      step.updatePayload(GrepPayload(args, fusedSearchResults))

      // Only paths that survive the maxResults cut are counted, and a path found by both sources
      // counts in both totals.
      val bm25Count = bm25ResultsMap.keys.count { fusedPaths.contains(it) }
      val grepCount = grepResultsMap.keys.count { fusedPaths.contains(it) }
      val totalNumberOfIndexedDocs = indexer.getNumberOfIndexedDocs()

      reportBm25GrepToolMetrics(fusedResults.size, false, bm25Count, grepCount, totalNumberOfIndexedDocs)

      // The counts are only recorded when the holder is mutable. Metrics are reported either way.
      val holder = context.executionData as? MutableToolExecutionDataHolder
      if (holder != null) {
        holder.set(Bm25Constants.KEY_BM25, bm25Count)
        holder.set(Bm25Constants.KEY_GREP, grepCount)
        holder.set(Bm25Constants.KEY_TOTAL_INDEXED_DOCS, totalNumberOfIndexedDocs)
      }

      return fusedResults
    }

    return originalGrepResults
  }

  companion object {
    private fun ModelConfig?.isGemini2OrEarlier(): Boolean {
      if (this == null) return false
      // Model IDs that don't match the pattern are not treated as Gemini 2 or earlier.
      val modelId = id?.id ?: return false
      // For example, "gemini-2.5-pro" gives major 2 and fuses, while "gemini-3" does not. find
      // matches anywhere in the id, and the minor group is ignored.
      val geminiRegex = Regex("gemini-(\\d+)(?:\\.(\\d+))?")
      val match = geminiRegex.find(modelId) ?: return false
      val major = match.groupValues[1].toIntOrNull() ?: return false
      return major <= 2
    }
  }
}
