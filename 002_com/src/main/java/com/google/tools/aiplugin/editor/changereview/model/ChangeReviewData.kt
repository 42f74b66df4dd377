package com.google.tools.aiplugin.editor.changereview.model

import com.android.tools.diff.DiffChunk
import com.android.tools.idea.studiobot.FileChange
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import java.util.UUID
import kotlin.io.path.invariantSeparatorsPathString

/** Data class for change review tool call. */
data class ChangeReviewData(
  val summary: Summary?,
  val themes: List<Theme>,
  val mode: ChangeReviewAgentMode,
) {

  data class Summary(val description: String, val suggestions: List<SuggestionElement> = listOf())

  data class Theme(
    val id: String,
    val title: String,
    val snippetElements: List<ThemeSnippetElement>,
    val importance: Importance,
  )

  data class SuggestionElement(
    val id: String,
    val summary: String,
    val fixPrompt: String,
    val description: String,
    val importance: Importance,
    val locations: List<CodeLocation> = listOf(),
    val reviewComment: String? = null,
    // If specified, the suggested remote review comment will be added as a reply to the specified
    // thread ID
    val replyToThreadId: String? = null,
  ) {
    /**
     * A null or blank review comment falls back to the description, so "  " yields the
     * description.
     */
    fun getDefaultRemoteComment(): String = reviewComment?.takeIf { it.isNotBlank() } ?: description
  }

  /**
   * Line numbers may be null, and endLine is inclusive.
   */
  data class CodeLocation(
    @ToolArgument(description = "The absolute file path where the root issue or problem is located.")
    val filePath: String,
    @ToolArgument(description = "Optional starting line number of the problem in the file.")
    val startLine: Int? = null,
    @ToolArgument(description = "Optional ending line number (inclusive) of the problem in the file.")
    val endLine: Int? = null,
  )

  sealed interface ThemeSnippetElement {
    val id: String
  }

  data class ThemeSnippetTextElement(override val id: String, val text: String) :
    ThemeSnippetElement

  /**
   * Code elements keep the diff chunk with the path it came from; the file change is optional.
   */
  data class ThemeSnippetCodeElement(
    override val id: String,
    val chunk: DiffChunk,
    val path: String,
    val importance: Importance,
    val fileChange: FileChange? = null,
  ) : ThemeSnippetElement

  companion object {
    /**
     * This result carries only a summary and no themes.
     */
    fun buildNoChangesToReview(mode: ChangeReviewAgentMode) =
      ChangeReviewData(
        summary =
          Summary(description = ChangeReviewBundle.message("change.review.data.no.changes.summary")),
        themes = emptyList(),
        mode = mode,
      )

    /**
     * The summary is paired with a single theme listing the excluded changes.
     */
    fun buildAllChangesExcludedData(
      excludedChanges: List<FileChange>,
      mode: ChangeReviewAgentMode,
    ) =
      ChangeReviewData(
        summary = Summary(description = ChangeReviewBundle.message("change.review.data.all.changes.excluded.summary")),
        themes = listOf(buildExcludedChangesTheme(excludedChanges)),
        mode = mode,
      )

    /**
     * Builds one text element followed by one code element per diff chunk of every excluded
     * change. For example, two changes with 3 and 1 chunks give 5 elements. An empty list leaves
     * only the text element. Each call draws fresh random ids.
     */
    fun buildExcludedChangesTheme(excludedChanges: List<FileChange>): Theme =
      Theme(
        id = UUID.randomUUID().toString(),
        title = ChangeReviewBundle.message("change.review.data.excluded.changes.theme.title"),
        snippetElements =
          listOf(
            ThemeSnippetTextElement(
              id = UUID.randomUUID().toString(),
              text = ChangeReviewBundle.message("change.review.data.excluded.changes.theme.snippet.text")
            )
          ) +
            excludedChanges.flatMap { change ->
              change.diffInfo.chunks.map { chunk ->
                ThemeSnippetCodeElement(
                  id = UUID.randomUUID().toString(),
                  chunk = chunk,
                  path = change.path.invariantSeparatorsPathString,
                  importance = Importance.MAJOR,
                  fileChange = change,
                )
              }
            },
        importance = Importance.MODERATE,
      )
  }
}
