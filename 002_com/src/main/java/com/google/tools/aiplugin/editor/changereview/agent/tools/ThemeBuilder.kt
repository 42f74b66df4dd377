/*
 * Collects the text and code snippets that tool handlers send for one review theme and turns them
 * into a ChangeReviewData.Theme. Handlers push data through dataReceiver, and code chunks are kept
 * apart by chunk id, so each chunk is added at most once until clearElements. Each change that
 * adds, clears or completes calls onUpdate. appendUnconsumedChunks adds the chunks that no handler
 * sent, under a text header, and marks them used in the shared diffCoverage.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.android.tools.diff.DiffChunk
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import com.google.tools.aiplugin.editor.changereview.model.StructuredDiffCoverage
import java.nio.file.Paths
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.io.path.invariantSeparatorsPathString

class ThemeBuilder(
  val title: String,
  val importance: Importance,
  val diffCoverage: StructuredDiffCoverage,
  private val onUpdate: () -> Unit,
  val themeId: String = UUID.randomUUID().toString(),
) {
  /**
   * A concurrent queue keeps elements in the order they arrived while other threads add to it.
   */
  private val elements: MutableCollection<ChangeReviewData.ThemeSnippetElement> = ConcurrentLinkedQueue()
  private val consumedChunkIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  @Volatile
  var isComplete: Boolean = false
    private set

  val dataReceiver: ChangeReviewToolReceiver =
    object : ChangeReviewTextToolHandler.DataReceiver, ChangeReviewDiffToolHandler.DataReceiver {
      override val diffCoverage: StructuredDiffCoverage
        get() = this@ThemeBuilder.diffCoverage

      override fun receiveText(text: String) {
        elements.add(ChangeReviewData.ThemeSnippetTextElement(UUID.randomUUID().toString(), text))
        onUpdate()
      }

      override fun receiveCode(chunkId: Int, resolvedPath: String, chunk: DiffChunk, importance: Importance) {
        if (addCodeElement(chunkId, resolvedPath, chunk, importance)) {
          onUpdate()
        }
      }
    } as ChangeReviewToolReceiver

  /** Adds a code element for the chunk; returns false if the chunk was already consumed. */
  private fun addCodeElement(chunkId: Int, resolvedPath: String, chunk: DiffChunk, importance: Importance): Boolean {
    // The set's add returns false for an id it already holds, so a repeated chunk adds nothing and
    // receiveCode then skips onUpdate.
    if (!consumedChunkIds.add(chunkId)) {
      return false
    }
    // A path that cannot be parsed gives null, so the element is still added but has no matching
    // file change.
    val targetPath = runCatching { Paths.get(resolvedPath) }.getOrNull()
    val matchingChange = targetPath?.let {
      diffCoverage.findFileChange(it.normalize().invariantSeparatorsPathString, chunk)
    }
    elements.add(
      ChangeReviewData.ThemeSnippetCodeElement(
        UUID.randomUUID().toString(),
        chunk,
        resolvedPath,
        importance,
        matchingChange,
      )
    )
    return true
  }

  fun hasElements(): Boolean = elements.isNotEmpty()

  fun hasTextElements(): Boolean = elements.any { it is ChangeReviewData.ThemeSnippetTextElement }

  fun hasCodeElements(): Boolean = elements.any { it is ChangeReviewData.ThemeSnippetCodeElement }

  fun getUnconsumedChunkIds(chunkIds: Collection<Int>): List<Int> =
    chunkIds.filter { it !in consumedChunkIds }.distinct()

  fun appendUnconsumedChunks(chunkIds: Collection<Int>) {
    val missingIds = getUnconsumedChunkIds(chunkIds)
    val usages = diffCoverage.getChunkUsages(missingIds)
    // If there is nothing left to add, no header is written and onUpdate is not called.
    if (usages.isNullOrEmpty()) {
      return
    }
    elements.add(
      ChangeReviewData.ThemeSnippetTextElement(
        UUID.randomUUID().toString(),
        ChangeReviewBundle.message("change.review.data.unconsumed.chunks.snippet.text"),
      )
    )
    // zip pairs ids with usages by position and stops at the shorter of the two lists.
    for ((id, usage) in missingIds.zip(usages)) {
      addCodeElement(id, usage.filePath, usage.chunk, importance)
      diffCoverage.markUsed(id)
    }
    onUpdate()
  }

  fun clearElements() {
    elements.clear()
    consumedChunkIds.clear()
    onUpdate()
  }

  fun markComplete() {
    isComplete = true
    onUpdate()
  }

  fun toChangeReviewTheme(): ChangeReviewData.Theme =
    ChangeReviewData.Theme(themeId, title, elements.toList(), importance)
}
