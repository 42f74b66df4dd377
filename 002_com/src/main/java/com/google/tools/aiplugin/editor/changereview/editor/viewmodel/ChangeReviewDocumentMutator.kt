package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.tools.SectionUpdate
import com.google.tools.aiplugin.editor.changereview.agent.tools.SuggestionUpdate
import com.google.tools.aiplugin.editor.changereview.editor.components.computeSourceSpanRange
import com.google.tools.aiplugin.editor.changereview.editor.components.resolveTargetAstNode
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import java.util.UUID

/**
 * Object responsible for applying modifications to the ChangeReviewData model.
 */
object ChangeReviewDocumentMutator {
  /**
   * Updates apply in list order, each seeing the previous result. Blank targets or content are
   * skipped, and unmatched ids leave the data unchanged.
   */
  fun updateDocumentSections(
    currentData: ChangeReviewData,
    sectionUpdates: List<SectionUpdate>,
  ): ChangeReviewData {
    var updatedData = currentData

    for (update in sectionUpdates) {
      val targetId = update.targetId
      val updatedContent = update.updatedContent

      if (targetId.isBlank() || updatedContent.isBlank()) continue

      if (targetId.startsWith("overview_block_")) {
        // Block-level update inside the overview description
        val existingDescription = updatedData.summary?.description ?: ""
        val updatedDescription =
          replaceParagraphAtBlockIndex(
            doc = existingDescription,
            targetId = targetId,
            prefix = "overview_block_",
            updatedContent = updatedContent,
          )
        // Null means the block index or node could not be resolved; the description is then kept.
        if (updatedDescription != null) {
          val updatedSummary =
            updatedData.summary?.copy(description = updatedDescription)
              ?: ChangeReviewData.Summary(description = updatedDescription)
          updatedData = updatedData.copy(summary = updatedSummary)
        }
      } else if (
        targetId == "summary" || targetId == "OVERVIEW_BLOCK" || targetId.startsWith("summary")
      ) {
        // Whole-summary targets replace the entire description.
        val updatedSummary =
          updatedData.summary?.copy(description = updatedContent)
            ?: ChangeReviewData.Summary(description = updatedContent)
        updatedData = updatedData.copy(summary = updatedSummary)
      } else {
        // A match against a suggestion id takes precedence over theme ids, and themes are searched
        // only when no suggestion resolves.
        val suggestions = updatedData.summary?.suggestions ?: emptyList()
        val suggIndex = findSuggestionIndex(suggestions, targetId)

        if (suggIndex >= 0) {
          val originalSugg = suggestions[suggIndex]
          val updatedSugg =
            when {
              // Whole-suggestion ids replace the full description. Any other resolved id is a
              // "fix_<id>_block_" block id.
              targetId == originalSugg.id || targetId == "$FIX_ID_PREFIX${originalSugg.id}" ->
                originalSugg.copy(description = updatedContent)

              else -> {
                val blocksPrefix = fixBlockIdPrefix(originalSugg.id)
                val updatedDescription =
                  replaceParagraphAtBlockIndex(
                    doc = originalSugg.description,
                    targetId = targetId,
                    prefix = blocksPrefix,
                    updatedContent = updatedContent,
                  )
                if (updatedDescription != null) originalSugg.copy(description = updatedDescription)
                else originalSugg
              }
            }

          val suggList = suggestions.toMutableList()
          suggList[suggIndex] = updatedSugg

          val updatedSummary =
            updatedData.summary?.copy(suggestions = suggList)
              ?: ChangeReviewData.Summary(description = "", suggestions = suggList)
          updatedData = updatedData.copy(summary = updatedSummary)
        } else {
          // Try to match theme id or theme block element id
          var matchedThemeElement = false

          val updatedThemes =
            updatedData.themes.map { theme ->
              val newSnippetElements =
                theme.snippetElements.map { elem ->
                  if (elem is ChangeReviewData.ThemeSnippetTextElement) {
                    // For example, element "t1" with target "t1_block_2" replaces block 2 of that
                    // element's text.
                    val elemBlockPrefix = elem.id + "_block_"
                    if (elem.id == targetId) {
                      // This is set even when the block cannot be resolved, so a block id for a
                      // known element never reaches the whole-theme fallback below.
                      matchedThemeElement = true
                      elem.copy(text = updatedContent)
                    } else if (targetId.startsWith(elemBlockPrefix)) {
                      matchedThemeElement = true
                      val updatedText =
                        replaceParagraphAtBlockIndex(
                          doc = elem.text,
                          targetId = targetId,
                          prefix = elemBlockPrefix,
                          updatedContent = updatedContent,
                        )
                      if (updatedText != null) elem.copy(text = updatedText) else elem
                    } else {
                      elem
                    }
                  } else {
                    elem
                  }
                }
              theme.copy(snippetElements = newSnippetElements)
            }

          // Every text element in every theme is checked, so all elements matching the target are
          // updated.
          if (matchedThemeElement) {
            updatedData = updatedData.copy(themes = updatedThemes)
          } else {
            // If target ID matches the main theme ID but not a specific element ID,
            // overwrite the first text element of that theme, or prepend one if it has none.
            if (updatedData.themes.any { it.id == targetId }) {
              val finalThemes =
                updatedData.themes.map { theme ->
                  if (theme.id == targetId) {
                    val firstTextElemIdx =
                      theme.snippetElements.indexOfFirst {
                        it is ChangeReviewData.ThemeSnippetTextElement
                      }

                    val newSnippetElements =
                      if (firstTextElemIdx >= 0) {
                        val mutList = theme.snippetElements.toMutableList()

                        val existing =
                          mutList[firstTextElemIdx] as ChangeReviewData.ThemeSnippetTextElement

                        mutList[firstTextElemIdx] = existing.copy(text = updatedContent)

                        mutList
                      } else {
                        val newElem: ChangeReviewData.ThemeSnippetElement =
                          ChangeReviewData.ThemeSnippetTextElement(
                            id = UUID.randomUUID().toString(),
                            text = updatedContent,
                          )
                        // A theme with no text element gets a new one at the front, under a random
                        // id.
                        listOf(newElem) + theme.snippetElements
                      }
                    theme.copy(snippetElements = newSnippetElements)
                  } else {
                    theme
                  }
                }
              updatedData = updatedData.copy(themes = finalThemes)
            }
          }
        }
      }
    }
    return updatedData
  }

  /**
   * Group 1 captures the indent. The marker is "-", "*", "+", or digits followed by "." or ")",
   * plus trailing whitespace.
   */
  private val listItemPrefixRegex = Regex("^(\\s*)(?:[-*+]|\\d+[.)])\\s+")

  private val openingFenceLineRegex = Regex("^ {0,3}(`{3,}|~{3,})([^\\r\\n]*)$")

  private val closingFenceLineRegex = Regex("^ {0,3}(`{3,}|~{3,})[ \\t]*$")

  private val leadingFenceRunRegex = Regex("^( {0,3})(`+|~+)")

  private const val FIX_ID_PREFIX = "fix_"

  /**
   * Replaces the source text of the block identified by [targetId] within the block sequence
   * with id prefix [prefix] (e.g. "fix_<id>_block_" or "overview_block_").
   */
  private fun replaceParagraphAtBlockIndex(
    doc: String,
    targetId: String,
    prefix: String,
    updatedContent: String,
  ): String? {
    // For example, "overview_block_3_1" with prefix "overview_block_" gives block index 3 and
    // block id "overview_block_3". A non-numeric index returns null and the document is left
    // unchanged.
    val blockIdx = targetId.removePrefix(prefix).substringBefore("_").toIntOrNull() ?: return null
    val blockId = "$prefix$blockIdx"
    val targetBlock: Node = resolveTargetAstNode(doc, blockId, targetId) ?: return null

    val range = computeSourceSpanRange(targetBlock.sourceSpans)
    if (range != null) {
      val replacement: String =
        if (targetBlock is ListItem) {
          val originalText = doc.substring(range)
          val prefixMatch = listItemPrefixRegex.find(originalText)
          if (prefixMatch != null) {
            val indent = prefixMatch.groupValues[1]
            val prefixStr = prefixMatch.value
            // Content that carries its own list marker is used as given, only re-indented.
            // Otherwise the original marker and indent are kept: "  1. old" becomes "  1. new".
            if (listItemPrefixRegex.containsMatchIn(updatedContent)) {
              // first() cannot throw here because callers skip blank content before calling.
              if (indent.isNotEmpty() && !updatedContent.first().isWhitespace()) {
                indent + updatedContent
              } else {
                updatedContent
              }
            } else {
              prefixStr + updatedContent
            }
          } else {
            updatedContent
          }
        } else {
          // Fenced blocks return the whole document from their own path, so the fence lines are
          // resized and kept rather than overwritten.
          if (targetBlock is FencedCodeBlock) {
            return replaceFencedCodeBlockContent(doc, targetBlock, updatedContent)
          }
          updatedContent
        }
      return doc.replaceRange(range, replacement)
    }
    return null
  }

  /**
   * Replaces the content of the [targetBlock] fenced code block, lengthening its fences whenever
   * the new content contains fence runs that would otherwise terminate the block prematurely.
   *
   * Returns the updated document, or `null` if the block's source spans cannot be located in [text].
   */
  private fun replaceFencedCodeBlockContent(
    text: String,
    targetBlock: FencedCodeBlock,
    updatedContent: String,
  ): String? {
    // After sorting, the first span is the opening fence line and the last is the block's end.
    // innerStart..innerEnd covers only the opening fence line.
    val spans = targetBlock.sourceSpans.sortedBy { it.inputIndex }
    val openSpan = spans.firstOrNull() ?: return null
    // Without a closing fence (an unclosed block) there is no closing line to resize.
    val closeSpan = if (spans.size > 1 && targetBlock.closingFenceLength != null) spans.last() else null
    val innerStart = openSpan.inputIndex
    val innerEnd = openSpan.inputIndex + openSpan.length
    val blockEnd = spans.last().inputIndex + spans.last().length
    // Spans that fall outside the text give null instead of letting substring throw.
    if (innerStart < 0 || innerStart > innerEnd || blockEnd > text.length) return null

    // The fence character defaults to a backtick when none is recorded.
    val fenceChar = targetBlock.fenceCharacter?.firstOrNull() ?: '`'

    // Trailing line breaks are removed so the closing fence follows the body directly.
    val body = stripEnclosingFence(updatedContent).trimEnd('\n', '\r')

    // Only lines that could close the block count: a line holding just a fence run of the block's
    // own character. Despite the name, tilde runs are counted when the block uses tildes.
    val maxBacktickRun =
      maxOf(
        0,
        body.lineSequence()
          .mapNotNull { closingFenceLineRegex.matchEntire(it)?.groupValues?.get(1) }
          .filter { it[0] == fenceChar }
          .maxOfOrNull { it.length } ?: 0,
      )

    val originalFenceLength = targetBlock.openingFenceLength ?: 3
    // Size the block's fence to outrun every fence-like run in the replacement body so the new
    // content cannot terminate it early.
    val targetFenceLength = maxOf(originalFenceLength, maxBacktickRun + 1)

    val openMarkerLine = resizeFence(text.substring(innerStart, innerEnd), fenceChar, targetFenceLength)
    var closeMarkerLine: String? = null
    if (closeSpan != null) {
      closeMarkerLine = resizeFence(
        text.substring(closeSpan.inputIndex, closeSpan.inputIndex + closeSpan.length),
        fenceChar,
        targetFenceLength,
      )
    } else {
      // This code block was unclosed; add a closing marker line if we resized the fence to ensure it closes correctly.
      val fenceStr = fenceChar.toString().repeat(targetFenceLength)
      // If the fence length is unchanged, an unclosed block stays unclosed, as before.
      if (targetFenceLength != originalFenceLength) {
        closeMarkerLine = fenceStr
      }
    }

    val newBlock = buildString {
      append(openMarkerLine)
      // An empty body is omitted entirely, so the fences are adjacent with no blank line between
      // them.
      if (body.isNotEmpty()) {
        append('\n').append(body)
      }
      if (closeMarkerLine != null) {
        append('\n').append(closeMarkerLine)
      }
    }

    return text.replaceRange(innerStart, blockEnd, newBlock)
  }

  /** Rewrites a fence-marker [line]'s leading run to [newLength], preserving its indent and the rest of the line. */
  private fun resizeFence(line: String, fenceChar: Char, newLength: Int): String {
    // A line without a leading fence run is returned unchanged. Indent and info string are
    // preserved, so "  ```kotlin" resized to 5 becomes "  `````kotlin".
    val match = leadingFenceRunRegex.find(line) ?: return line
    if (match.groupValues[2].length == newLength) {
      // Already the desired length
      return line
    }
    return match.groupValues[1] +
        fenceChar.toString().repeat(newLength) +
        line.substring(match.range.last + 1)
  }

  /**
   * If the content starts with an opening fence line, removes that line and a matching closing
   * fence line at the end so the wrapper is not embedded as literal text in the body. Content
   * whose first line is not a valid opening fence is returned unchanged.
   */
  private fun stripEnclosingFence(content: String): String {
    // Only line breaks are trimmed. When no fence is found, the untrimmed content is returned.
    val trimmed = content.trim('\n', '\r')
    val lines = trimmed.lines()
    val firstLine = lines.firstOrNull() ?: return content
    val openMatch = openingFenceLineRegex.matchEntire(firstLine) ?: return content
    val fenceChar = openMatch.groupValues[1][0]
    // A backtick fence whose info string contains a backtick is not an opening fence in
    // CommonMark, so such content is kept unchanged.
    if (fenceChar == '`' && '`' in openMatch.groupValues[2]) return content
    // An opening fence was found, so strip it.
    var contentLines = lines.drop(1)
    val lastLine = contentLines.lastOrNull()
    val closeMatch = lastLine?.let { closingFenceLineRegex.matchEntire(it) }
    // The closing line is dropped only if it uses the same character and is at least as long as
    // the opening run. Otherwise only the opening line is removed.
    if (
      closeMatch != null &&
        closeMatch.groupValues[1][0] == fenceChar &&
        closeMatch.groupValues[1].length >= openMatch.groupValues[1].length
    ) {
      contentLines = contentLines.dropLast(1)
    }
    return contentLines.joinToString("\n")
  }

  fun updateDocumentSuggestions(
    currentData: ChangeReviewData,
    suggestionUpdates: List<SuggestionUpdate>,
  ): ChangeReviewData {
    // An empty batch returns the input as is and does not create a missing summary.
    if (suggestionUpdates.isEmpty()) return currentData

    val summary =
      currentData.summary
        ?: ChangeReviewData.Summary(description = "")

    val suggestions = summary.suggestions.toMutableList()
    // Map from an agent-supplied id that didn't resolve to an existing suggestion, to the id
    // generated for it by its first operation, so later operations on that same id in this batch
    // apply to the same new suggestion instead of duplicating it.
    val unresolvedToCanonicalId = mutableMapOf<String, String>()

    for (update in suggestionUpdates) {
      // Blank fields count as not supplied; a blank fix prompt falls back to the review comment.
      val fixPrompt = update.fixPrompt.ifBlank { update.reviewComment }
      // Blank becomes null so that an update does not overwrite the existing value.
      val reviewComment = update.reviewComment.ifBlank { null }
      val replyToThreadId = update.replyToThreadId.ifBlank { null }
      when {
        // A blank id always adds a new suggestion and is not recorded in the map, so each such
        // update adds another.
        update.suggestionId.isBlank() -> {
          val newSugg =
            ChangeReviewData.SuggestionElement(
              generateSuggestionId(),
              update.summary.ifBlank {
                ChangeReviewBundle.message("change.review.suggestions.default.title")
              },
              fixPrompt,
              update.description,
              Importance.MODERATE,
              update.locations,
              reviewComment,
              replyToThreadId,
            )
          suggestions.add(newSugg)
        }
        else -> {
          // Resolution accepts "fix_" and block ids, so "fix_sug_1" updates "sug_1".
          var suggIndex = findSuggestionIndex(suggestions, update.suggestionId)
          if (suggIndex < 0) {
            // The map is consulted only after normal resolution fails.
            val canonicalId = unresolvedToCanonicalId[update.suggestionId]
            if (canonicalId != null) suggIndex = suggestions.indexOfFirst { it.id == canonicalId }
          }
          if (suggIndex >= 0) {
            // Update the resolved suggestion. Fields the agent did not supply
            // (null/blank) leave the existing value unchanged.
            val existing = suggestions[suggIndex]
            val updatedExisting =
              existing.copy(
                summary = update.summary.ifBlank { existing.summary },
                fixPrompt = fixPrompt.ifBlank { existing.fixPrompt },
                description = update.description.ifBlank { existing.description },
                locations = update.locations.ifEmpty { existing.locations },
                reviewComment = reviewComment ?: existing.reviewComment,
                replyToThreadId = replyToThreadId ?: existing.replyToThreadId,
              )
            suggestions[suggIndex] = updatedExisting
          } else {
            // Add a new suggestion under a generated id, remembering the agent's id for any
            // follow-on operation in this batch.
            val newId = generateSuggestionId()
            // For example, two updates with the unknown id "new1" create one suggestion and then
            // update it.
            unresolvedToCanonicalId[update.suggestionId] = newId
            val newSugg =
              ChangeReviewData.SuggestionElement(
                newId,
                update.summary.ifBlank {
                  ChangeReviewBundle.message("change.review.suggestions.default.title")
                },
                fixPrompt,
                update.description,
                Importance.MODERATE,
                update.locations,
                reviewComment,
                replyToThreadId,
              )
            suggestions.add(newSugg)
          }
        }
      }
    }

    return currentData.copy(summary = summary.copy(suggestions = suggestions))
  }

  /**
   * Resolves [rawId] (a suggestion id itself, the id with a `fix_` prefix, or a
   * `fix_<id>_block_` paragraph id) to the canonical id of one of [suggestionIds], or `null` if it
   * matches no suggestion. The longest matching id wins.
   */
  fun resolveSuggestionId(suggestionIds: Collection<String>, rawId: String): String? {
    if (rawId in suggestionIds) return rawId
    // The longest id wins. With ids "s" and "s_block_1", the raw id "fix_s_block_1_block_0"
    // matches both prefixes and resolves to "s_block_1".
    return suggestionIds
      .filter { suggId ->
        rawId == "$FIX_ID_PREFIX$suggId" || rawId.startsWith(fixBlockIdPrefix(suggId))
      }
      .maxByOrNull { it.length }
  }

  /**
   * Resolves [suggestionId] to the index of the matching suggestion in [suggestions], or `-1`.
   */
  private fun findSuggestionIndex(
    suggestions: List<ChangeReviewData.SuggestionElement>,
    suggestionId: String,
  ): Int {
    val resolved = resolveSuggestionId(suggestions.map { it.id }, suggestionId) ?: return -1
    return suggestions.indexOfFirst { it.id == resolved }
  }

  /**
   * Generates a new suggestion ID: `sug_` followed by the first eight characters of a random UUID.
   */
  private fun generateSuggestionId(): String =
    "sug_${UUID.randomUUID().toString().take(8)}"

  /**
   * For example, "sug_1" gives "fix_sug_1_block_".
   */
  private fun fixBlockIdPrefix(suggestionId: String): String = "$FIX_ID_PREFIX${suggestionId}_block_"
}
