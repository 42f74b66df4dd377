package com.google.tools.aiplugin.editor.changereview.model

import com.android.tools.diff.DiffChunk
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.stripContextIfInsertedImportsOnly
import java.util.concurrent.atomic.AtomicIntegerArray
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.math.max

/**
 * Tracks coverage of diff chunks across multiple files.
 * Callers mark the chunk IDs that each issue refers to, so it can be verified that all chunks were reviewed.
 */
class StructuredDiffCoverage(changes: List<FileChange>) {
  /**
   * Normalized path to [FileChange]
   */
  val fileChangeMap: Map<String, FileChange> = changes.associateBy { it.path.normalize().invariantSeparatorsPathString }

  data class ChunkUsage(val chunk: DiffChunk, val filePath: String, val usageCount: Int)

  // Flattened list of (DiffChunk, file path) pairs
  private val chunks: List<Pair<DiffChunk, String>> = changes.flatMap { fileChange ->
    val path = fileChange.path.invariantSeparatorsPathString
    /**
     * A chunk ID is its position in this flattened list: files in input order, then chunks in file
     * order. These paths are not normalize()d, unlike the map keys.
     */
    fileChange.diffInfo.chunks.map { chunk -> chunk to path }
  }

  // Index of the chunk is the chunk ID
  private val usageCounts = AtomicIntegerArray(chunks.size)

  // Lookup for quick resolution from path -> FileChanges
  // Key is normalized string path for robust matching
  private val changesByPath =  changes.groupBy { it.path.normalize().invariantSeparatorsPathString }

  val chunkCount: Int
    get() = chunks.size

  /**
   * The path must be in the normalized form used as the changesByPath key. When several changes
   * share a path, an exact chunk match wins, then a match after stripping import-only context,
   * else the last candidate.
   */
  fun findFileChange(path: String, chunk: DiffChunk): FileChange? {
    val candidates = changesByPath[path] ?: return null
    if (candidates.size == 1) {
      return candidates.single()
    }
    return candidates.firstOrNull { it.diffInfo.chunks.contains(chunk) } ?:
      candidates.firstOrNull { candidate -> candidate.diffInfo.chunks.any { it.stripContextIfInsertedImportsOnly().contains(chunk) } } ?:
      candidates.last()
  }

  /**
   * Looks up mentioned chunks to build usage and file associations.
   * @return mention list if all chunks were valid; null if any are invalid.
   */
  fun getChunkUsages(chunkIds: List<Int>): List<ChunkUsage>? {
    // One out-of-range ID rejects the whole list instead of being dropped.
    if (chunkIds.any { it < 0 || it >= chunks.size }) return null
    val mentions = chunkIds.map { id ->
      val (chunk, filePath) = chunks[id]
      ChunkUsage(chunk, filePath, usageCounts.get(id))
    }
    return mentions
  }

  /**
   * Given a series of chunk ids, returns which chunks are not included in the id list.
   */
  fun getUncoveredChunkIds(chunkIdsUnion: Collection<Int>): List<Int> {
    // Each ID is checked with `in`, so a Set keeps this cheap for many chunks.
    return chunks.indices.filter { it !in chunkIdsUnion }
  }

  fun markUsed(chunkId: Int) {
    require(chunkId in chunks.indices) { "Invalid chunk ID: $chunkId" }
    // The atomic increment keeps concurrent marks from losing counts.
    usageCounts.addAndGet(chunkId, 1)
  }

  fun listChunks(showStatus: Boolean = true): String = buildString {
    chunks.forEachIndexed { index, (chunk, filePath) ->
      val count = usageCounts.get(index)
      val statusMsg = if (showStatus) {
        "[${if (count > 0) "USED $count time(s)" else "UNUSED"}] "
      } else {
        ""
      }
      val unifiedContent = chunk.toUnifiedString().trimEnd('\r', '\n')
      // The fence must be longer than any backtick run inside the chunk
      val fence = "`".repeat(max(3, maxBacktickRun(unifiedContent) + 1))

      append("CHUNK ID $index $statusMsg- File: $filePath\n")
      appendLine("${fence}diff")
      append(unifiedContent)
      appendLine()
      appendLine(fence)
      appendLine()
    }
  }

  /**
   * Check if all chunks are covered.
   * If [chunkIds] is specified, checks only those IDs.
   * If [chunkIds] is null, checks ALL chunks.
   * @return true if all requested chunks have usage > 0
   */
  fun verifyCoverage(chunkIds: Collection<Int>? = null): Boolean {
    if (chunkIds != null) {
      // An explicit empty list counts as covered, and an out-of-range ID fails.
      if (chunkIds.isEmpty()) return true
      // Check if all provided IDs are valid and used
      return chunkIds.all { it in chunks.indices && usageCounts.get(it) > 0 }
    }

    // With zero chunks this returns true.
    return chunks.indices.all { usageCounts.get(it) > 0 }
  }
}

private val BACKTICK_RUN_REGEX = Regex("`+")

private fun maxBacktickRun(text: String): Int =
  BACKTICK_RUN_REGEX.findAll(text).maxOfOrNull { it.value.length } ?: 0
