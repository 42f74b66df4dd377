/*
 * Renders the narration bar above a diff card and works out which lines that card highlights as
 * moved. DiffNarrationBar shows either an idle one-line summary or playback controls driven by the
 * step index in NarrationPlayback. When not playing, it also shows deduplicated cross links. Every
 * narration string passes through codeSpansToAnnotatedString, which turns backtick code spans into
 * quoted monospace spans. cardMoveHighlights builds DiffMoveHighlights for the playing step alone,
 * or for the whole narration merged with lines from move cross links; toMoveHighlights and
 * withPairNumbers convert MovedLines and number multiple moves.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.android.studio.ml.bot.ui.compose.timeline.messages.DiffMoveHighlights
import com.android.studio.ml.bot.ui.compose.timeline.messages.MoveDirection
import com.android.studio.ml.bot.ui.compose.timeline.messages.OtherChangeStatus
import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.DiffNarration
import com.android.tools.idea.studiobot.util.narration.MovedLines
import com.android.tools.idea.studiobot.util.narration.NarrationOp
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CardCrossLink
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CardNarrationState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffNarrationText
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.NarrationPlayback
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.isCopyOfMovedCode
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.Link
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.component.Tooltip
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.jewel.ui.typography

/**
 * Placed before each code span by codeSpansToAnnotatedString. A plain-text copy, such as the link
 * label, keeps the quotes even though it loses the monospace style.
 */
internal const val CODE_SPAN_OPEN_QUOTE: Char = '“'

internal const val CODE_SPAN_CLOSE_QUOTE: Char = '”'

/**
 * The narration bar of a card editor.
 *
 * Two modes:
 *  - Idle (`playback == null`) with a Ready narration: a Play button (when there is more than one
 *    step) and a one-line summary whose tooltip lists every step.
 *  - Playing (`playback != null`): previous / next / stop buttons, a step counter, and a
 *    description of the current step.
 *
 * While not playing, the first of the distinct [crossLinks] is shown as a link, followed by a
 * "more" label listing the rest on hover. Renders nothing when there is neither a Ready narration
 * nor any cross link.
 */
@Composable
internal fun DiffNarrationBar(
    elementId: String,
    narration: CardNarrationState?,
    playback: NarrationPlayback?,
    crossLinks: List<CardCrossLink>,
    onPlay: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onStop: () -> Unit,
    onCrossLinkClick: (CardCrossLink) -> Unit,
    modifier: Modifier = Modifier,
) {
  // Any state other than Ready, including null, counts as no narration here, but the bar can still
  // render cross links.
  val ready = narration as? CardNarrationState.Ready
  if (ready == null && crossLinks.isEmpty()) return
  // A playback without a Ready narration is not playing: neither narration branch runs, and only
  // the cross links are shown.
  val isPlaying = ready != null && playback != null
  // The tint is stronger while playing (alpha 0.08) than when idle (alpha 0.03), so the active
  // mode stands out.
  val background =
      if (isPlaying) JewelTheme.globalColors.outlines.focused.copy(alpha = 0.08f)
      else JewelTheme.globalColors.outlines.focused.copy(alpha = 0.03f)
  val codeFontFamily = JewelTheme.editorTextStyle.fontFamily

  Row(
      modifier =
          modifier
              .fillMaxWidth()
              .background(background)
              .heightIn(min = 32.dp)
              .padding(horizontal = 16.dp, vertical = 4.dp)
              .testTag("DiffNarrationBar_$elementId"),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    // Repeats the isPlaying test so that ready and playback are smart-cast to non-null inside the
    // branch.
    if (ready != null && playback != null) {
      val steps = ready.narration.steps
      // Previous is disabled only on the first step, where stepIndex is 0.
      NarrationIconButton(
          tooltip = ChangeReviewBundle.message("change.review.narration.previous"),
          icon = AllIconsKeys.Actions.PreviousOccurence,
          onClick = onPrevious,
          testTag = "DiffNarrationPrevious_$elementId",
          enabled = playback.stepIndex > 0,
      )
      // On the last step the Next button changes its tooltip and icon to a done check. It still
      // calls onNext.
      val isLastStep = playback.stepIndex == steps.lastIndex
      NarrationIconButton(
          tooltip =
              ChangeReviewBundle.message(
                  if (isLastStep) "change.review.narration.done" else "change.review.narration.next"
              ),
          icon =
              if (isLastStep) AllIconsKeys.Actions.Checked else AllIconsKeys.Actions.NextOccurence,
          onClick = onNext,
          testTag = "DiffNarrationNext_$elementId",
      )
      NarrationIconButton(
          tooltip = ChangeReviewBundle.message("change.review.narration.stop"),
          icon = AllIconsKeys.Actions.Close,
          onClick = onStop,
          testTag = "DiffNarrationStop_$elementId",
      )
      // The counter is one-based: stepIndex 2 of a five-step narration shows 3 and 5.
      Text(
          text =
              ChangeReviewBundle.message(
                  "change.review.narration.step.counter",
                  playback.stepIndex + 1,
                  steps.size,
              ),
          modifier = Modifier.padding(horizontal = 4.dp).testTag("DiffNarrationStepCounter_$elementId"),
          color = JewelTheme.globalColors.text.info,
          style = JewelTheme.typography.small,
      )
      // Keyed on ready and stepIndex, so the description is rebuilt only when either changes.
      // getOrNull makes an out-of-range index show no banner instead of throwing.
      remember(ready, playback.stepIndex) {
            ready.narration.steps.getOrNull(playback.stepIndex)?.let { step ->
              DiffNarrationText.describe(step, ready.subjects)
            }
          }
          ?.let { stepText ->
            val banner = codeSpansToAnnotatedString(stepText, codeFontFamily)
            Text(
                text = banner,
                modifier = Modifier.weight(1f).testTag("DiffNarrationBanner_$elementId"),
                style = JewelTheme.typography.small,
            )
          }
    } else if (ready != null) {
      // A single-step narration gets no Play button; its one step still appears in the summary
      // tooltip.
      if (ready.narration.steps.size > 1) {
        NarrationIconButton(
            tooltip = ChangeReviewBundle.message("change.review.narration.play"),
            icon = AllIconsKeys.Actions.Execute,
            onClick = onPlay,
            testTag = "DiffNarrationPlay_$elementId",
        )
      }
      // Summary and step texts are remembered per Ready state, so they are not rebuilt on every
      // recomposition.
      val summary = remember(ready) { DiffNarrationText.summary(ready.narration, ready.subjects) }
      val stepTexts =
          remember(ready) {
            ready.narration.steps.map { step -> DiffNarrationText.describe(step, ready.subjects) }
          }
      // The weighted Box lets the summary take the remaining width, so it is the part that gets
      // ellipsized.
      Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
        Tooltip(
            tooltip = {
              Column(
                  verticalArrangement = Arrangement.spacedBy(2.dp),
                  horizontalAlignment = Alignment.Start,
              ) {
                // The tooltip numbers steps from 1, e.g. "1. text", and a backtick span in the
                // step text is still converted.
                stepTexts.forEachIndexed { i, text ->
                  Text(codeSpansToAnnotatedString("${i + 1}. $text", codeFontFamily))
                }
              }
            },
            content = {
              Text(
                  text = codeSpansToAnnotatedString(summary, codeFontFamily),
                  modifier = Modifier.testTag("DiffNarrationLabel_$elementId"),
                  color = JewelTheme.globalColors.text.info,
                  overflow = TextOverflow.Ellipsis,
                  maxLines = 1,
                  style = JewelTheme.typography.small,
              )
            },
        )
      }
    }

    // Cross links are hidden during playback so they do not compete with the step banner.
    if (!isPlaying) {
      // Dedup by the anchor's line coordinates (direction, file+side, start line).
      val linkAnchors = remember(crossLinks) {
        // distinctBy keeps the first link of each key in list order. Two links with the same
        // direction, path, side and start line collapse into the earlier one, even if their end
        // lines differ.
        crossLinks.distinctBy { link -> Triple(link.isSource, link.other.path to link.other.side, link.other.startLine) }
      }
      linkAnchors.firstOrNull()?.let { firstLink ->
        val firstLabel = remember(firstLink) { DiffNarrationText.describe(firstLink) }
        // Link takes a plain String, so the label keeps the quote characters but loses the code
        // font.
        val plainLinkText = remember(firstLabel) { codeSpansToAnnotatedString(firstLabel).text }
        Tooltip(
            tooltip = { Text(codeSpansToAnnotatedString(firstLabel, codeFontFamily)) },
            content = {
              val onFirstLinkClick = remember(onCrossLinkClick, firstLink) {
                { onCrossLinkClick(firstLink) }
              }
              Link(
                  text = plainLinkText,
                  onClick = onFirstLinkClick,
                  modifier = Modifier.testTag("DiffCrossLink_$elementId"),
                  overflow = TextOverflow.Ellipsis,
              )
            },
        )
        // The "more" label counts only the extra anchors: three distinct anchors give 2.
        if (linkAnchors.size > 1) {
          // Hover for the full list.
          val linkTooltips =
              remember(linkAnchors) {
                // This list includes the first anchor as well, so the hover shows every distinct
                // link.
                linkAnchors.map { link ->
                  DiffNarrationText.describe(link)
                }
              }
          Tooltip(
              tooltip = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                  linkTooltips.forEach { text ->
                    Text(codeSpansToAnnotatedString(text, codeFontFamily))
                  }
                }
              },
              content = {
                Text(
                    text =
                        ChangeReviewBundle.message(
                            "change.review.narration.links.more",
                            linkAnchors.size - 1,
                        ),
                    color = JewelTheme.globalColors.text.info,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = JewelTheme.typography.small,
                )
              },
          )
        }
      }
    }
  }
}

@Composable
private fun NarrationIconButton(
    tooltip: String,
    icon: org.jetbrains.jewel.ui.icon.IconKey,
    onClick: () -> Unit,
    testTag: String,
    enabled: Boolean = true,
) {
  // The tooltip text also serves as the icon's content description, so the button has an
  // accessible label.
  Tooltip(
      tooltip = { Text(tooltip) },
      content = {
        IconButton(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.size(24.dp).testTag(testTag),
        ) {
          Icon(key = icon, contentDescription = tooltip)
        }
      },
  )
}

/**
 * Converts backtick-delimited code spans in [text] into quoted spans styled with
 * [codeFontFamily]; the rest of the text is kept as is.
 */
internal fun codeSpansToAnnotatedString(
  text: String,
  codeFontFamily: FontFamily? = FontFamily.Monospace,
): AnnotatedString =
    buildAnnotatedString {
      // Splitting on backticks puts the text between a pair at odd indices. "Rename `foo` to
      // `bar`" gives ["Rename ", "foo", " to ", "bar", ""], so foo and bar are styled. With an
      // unmatched backtick, as in "a`b", everything after it is styled.
      text.split('`').forEachIndexed { index, segment ->
        if (index % 2 == 1) {
          append(CODE_SPAN_OPEN_QUOTE)
          withStyle(SpanStyle(fontFamily = codeFontFamily)) { append(segment) }
          append(CODE_SPAN_CLOSE_QUOTE)
        } else {
          append(segment)
        }
      }
    }

/**
 * The move highlights a diff card shows: while a step plays, the moved and other changed lines of
 * that step; otherwise the whole narration's moved lines plus the lines covered by move
 * cross-links.
 */
internal fun cardMoveHighlights(
  narration: DiffNarration?,
  playingStepIndex: Int?,
  crossLinks: List<CardCrossLink>,
): DiffMoveHighlights {
  // Playing path: only the current step is highlighted, with no pair numbers and no cross-link
  // lines.
  if (playingStepIndex != null) {
    // A missing narration or out-of-range index yields no highlights instead of falling back to
    // the whole narration.
    if (narration == null || playingStepIndex !in narration.steps.indices) {
      return DiffMoveHighlights.NONE
    }
    // Each boolean marks whether that other change is applied: true maps to APPLIED and false to
    // PENDING.
    val others = narration.otherChangedLinesForStep(playingStepIndex).mapValues { (_, applied) ->
      if (applied) OtherChangeStatus.APPLIED else OtherChangeStatus.PENDING
    }
    return narration.movedLinesForStep(playingStepIndex).toMoveHighlights().copy(
        otherChanges = others)
  }
  // Idle path: moves from the whole narration, numbered when there are two or more. It is NONE
  // when there is no narration or no moved lines.
  val narrationMoves =
      narration?.let { n -> n.movedLines()?.toMoveHighlights()?.withPairNumbers(n) }
          ?: DiffMoveHighlights.NONE
  // Moved links count from either side. Links that copy moved code count only when this card is
  // the target side.
  val movedLinks = crossLinks.filter { link ->
    link.link is CrossChangeLink.Moved || (!link.isSource && link.link.isCopyOfMovedCode())
  }
  // With no move links the narration highlights are returned unchanged.
  if (movedLinks.isEmpty()) return narrationMoves
  // Copies into mutable maps so the merge below leaves narrationMoves' own maps untouched.
  val movedOut = narrationMoves.movedOut.toMutableMap()
  val movedIn = narrationMoves.movedIn.toMutableMap()
  val movedOutEdits = narrationMoves.movedOutEdits.toMutableMap()
  val movedInEdits = narrationMoves.movedInEdits.toMutableMap()
  for (link in movedLinks) {
    val diff = link.moveDiff
    if (link.isSource) {
      val region = link.link.source
      for (line in region.startLine..region.endLine) {
        val sourceIndex = line - region.startLine
        // Lines the move diff could not pair with the other side get no move highlight.
        if (sourceIndex in diff.unpairedSource) continue
        // putIfAbsent keeps a direction already set by the narration or an earlier link. Edits are
        // recorded only when this link adds the line, so existing edits are never overwritten.
        if (movedOut.putIfAbsent(line, MoveDirection.OUT) == null) {
          diff.sourceChanges[sourceIndex]?.let { edits -> movedOutEdits[line] = edits }
        }
      }
    } else {
      val region = link.link.target
      for (line in region.startLine..region.endLine) {
        val targetIndex = line - region.startLine
        if (targetIndex in diff.unpairedTarget) continue
        if (movedIn.putIfAbsent(line, MoveDirection.IN) == null) {
          diff.targetChanges[targetIndex]?.let { edits -> movedInEdits[line] = edits }
        }
      }
    }
  }
  return narrationMoves.copy(
      movedOut = movedOut,
      movedIn = movedIn,
      movedOutEdits = movedOutEdits,
      movedInEdits = movedInEdits,
  )
}

private fun MovedLines.toMoveHighlights(): DiffMoveHighlights {
  if (isEmpty()) return DiffMoveHighlights.NONE
  // Old lines flagged as trailing edge get DOWN and others get UP. New lines flagged as leading
  // edge get UP and others get DOWN.
  val oldMovedLines = oldLines.mapValues { (_, isTrailingEdge) -> if (isTrailingEdge) MoveDirection.DOWN else MoveDirection.UP }
  val newMovedLines = newLines.mapValues { (_, isLeadingEdge) -> if (!isLeadingEdge) MoveDirection.DOWN else MoveDirection.UP }
  return DiffMoveHighlights(movedOut = oldMovedLines, movedIn = newMovedLines)
}

/**
 * Numbers each moved range (ordered by its source line) so several moves in one diff can be told
 * apart. A lone move gets no number.
 */
private fun DiffMoveHighlights.withPairNumbers(narration: DiffNarration): DiffMoveHighlights {
  // Sorting by fromLine makes the numbers follow source order no matter how the ops are ordered.
  val moves = narration.ops.filterIsInstance<NarrationOp.MoveLines>().sortedBy { it.fromLine }
  if (moves.size < 2) return this
  val oldLineToPairIndex = moves.withIndex().associate { (index, move) -> move.fromLine to index + 1 }
  val newLineToPairIndex = moves.withIndex().associate { (index, move) -> move.toLine to index + 1 }
  return copy(oldLineToPairIndex = oldLineToPairIndex, newLineToPairIndex = newLineToPairIndex)
}
