/*
 * Models the blocks of a change review content pane as a closed set of variants, each with an id
 * and its comment threads. Text holds markdown, Suggestion holds a fix prompt and code locations,
 * and Code holds one file's diff with its raw chunks. Code computes its line counts and
 * imports-only flag from rawChunks on every read, so they always match the chunks.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk
import com.android.tools.diff.LineType
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.isPureImportAddition
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance

/**
 * Sealed interface representing the different types of content blocks shown in the change review content pane.
 */
sealed interface ContentPaneModel {

  val id: String
  val commentThreads: List<CommentThread>

  data class Text(
    override val id: String,
    val markdown: String,
    override val commentThreads: List<CommentThread> = emptyList()
  ) : ContentPaneModel

  data class Suggestion(
    override val id: String,
    val summary: String,
    val fixPrompt: String,
    val description: String,
    val locations: List<ChangeReviewData.CodeLocation> = emptyList(),
    override val commentThreads: List<CommentThread> = emptyList()
  ) : ContentPaneModel

  /**
   * chunkIds defaults to a one-element list holding this block's own id.
   */
  data class Code(
    override val id: String,
    val fileName: String,
    val filePath: String,
    val diffChunk: String,
    val startLine: Int,
    val isReviewed: Boolean,
    val rawChunks: List<DiffChunk>,
    val importance: Importance,
    val fileChange: FileChange?,
    override val commentThreads: List<CommentThread> = emptyList(),
    val chunkIds: List<String> = listOf(id),
    val priorOccurrence: PriorDiffOccurrence? = null
  ) : ContentPaneModel {
    /**
     * The isNotEmpty check is needed because all on an empty list is true, so a block with no
     * chunks would otherwise count as imports-only.
     */
    val isInsertedImportsOnly: Boolean
      get() = rawChunks.isNotEmpty() && rawChunks.all { it.isPureImportAddition() }

    /**
     * Sums ADDED lines over every chunk; for example, chunks with 3 and 2 added lines give 5.
     */
    val addedLines: Int
      get() = rawChunks.sumOf { chunk ->
        chunk.lines.count { it.type == LineType.ADDED }
      }

    /**
     * Counts REMOVED lines across all chunks in the same way, so an empty rawChunks gives 0.
     */
    val deletedLines: Int
      get() = rawChunks.sumOf { chunk ->
        chunk.lines.count { it.type == LineType.REMOVED }
      }
  }
}
