/*
 * Builds the localized review sentences for a diff narration. summary picks one step for a header
 * line, and the describe overloads turn a step, a single op or a cross-change link into one
 * sentence. Each sentence comes from a ChangeReviewBundle key, chosen by the op type and by flags
 * such as direction, reindent, completeness, source side and changed-line count. An IS subject
 * replaces the line wording with the declaration's kind and name, while an INSIDE subject wraps
 * the finished sentence. All code text passes through snippet, and the object keeps no state
 * between calls.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlin.text.Regex
import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.DiffNarration
import com.android.tools.idea.studiobot.util.narration.NarrationOp
import com.android.tools.idea.studiobot.util.narration.NarrationStep
import com.android.tools.idea.studiobot.util.narration.WordChange
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle

/**
 * Used by snippet to fold tabs, newlines and repeated spaces into one space.
 */
private val WHITESPACE_RUN = Regex("\\s+")

/**
 * Upper bound on snippet output, including the trailing ellipsis.
 */
private const val MAX_SNIPPET_LENGTH = 40

/**
 * Word-change lists show at most this many items, then a count of the rest.
 */
private const val MAX_LISTED_CHANGES = 3

/** Turns the diff model's facts into short, human-readable sentences. */
internal object DiffNarrationText {
  /** One sentence for the header: the first meaningful step, plus how many steps follow it. */
  fun summary(narration: DiffNarration, subjects: Map<Int, NarrationSubject> = emptyMap()): String {
    // If every step is imports-only, the first step is used anyway; steps must be non-empty or
    // first() throws.
    val step = narration.steps.firstOrNull { !isImportsOnly(it) } ?: narration.steps.first()
    val description = describe(step, subjects)
    // Counts every other step, including skipped import-only ones: steps [imports, rename, move]
    // describe the rename and report 2 more.
    val remaining = narration.steps.size - 1
    val stepSummary =
      if (remaining == 0) description
      else ChangeReviewBundle.message("change.review.narration.summary.more", description, remaining)
    // The whitespace-only form wraps the whole step summary, including any "more" count.
    return if (narration.isWhitespaceOnly)
      ChangeReviewBundle.message("change.review.narration.summary.only.whitespace", stepSummary)
    else stepSummary
  }

  /** True when a step is a single insertion or deletion of import lines only. */
  private fun isImportsOnly(step: NarrationStep): Boolean {
    // Aggregate steps are rejected first because single() below throws unless the step holds
    // exactly one op.
    if (step.isAggregate) return false
    return when (val op = step.ops.single()) {
      is NarrationOp.InsertLines -> op.isImportsOnly
      is NarrationOp.DeleteLines -> op.isImportsOnly
      else -> false
    }
  }

  /**
   * One sentence for a whole step: the op's own sentence, described with its subject from
   * [subjects], or a count of the ops for an aggregate step.
   */
  fun describe(step: NarrationStep, subjects: Map<Int, NarrationSubject> = emptyMap()): String =
    if (step.isAggregate)
      /**
       * An aggregate sentence carries only the op count, so subjects are not looked up here.
       */
      ChangeReviewBundle.message("change.review.narration.op.aggregate", step.ops.size)
    else {
      val op = step.ops.single()
      // Subjects are keyed by op id; an op with no entry gets null and a plain line-based
      // sentence.
      describe(op, subjects[op.id])
    }

  /**
   * One sentence for a single op. A [NarrationSubject.Relation.IS] subject names the declaration
   * in place of the lines; a [NarrationSubject.Relation.INSIDE] subject adds an "in …" suffix.
   */
  fun describe(op: NarrationOp, subject: NarrationSubject? = null): String {
    // Only an IS subject changes the wording inside the when; an INSIDE subject yields null here
    // and is applied at the end instead.
    val declaration = subject?.takeIf { it.relation == NarrationSubject.Relation.IS }
    val description =
      when (op) {
        is NarrationOp.InsertLines ->
          if (declaration != null) {
            // The declaration's kind and snippet name replace the line count, while the line
            // number still places the change.
            ChangeReviewBundle.message(
              "change.review.narration.op.insert.subject",
              declaration.kind,
              snippet(declaration.name),
              op.atLine.toString(),
            )
          } else if (op.firstLine.isBlank()) {
            // A blank first line would give an empty snippet, so this variant leaves the snippet
            // out.
            ChangeReviewBundle.message(
              "change.review.narration.op.insert.blank",
              op.lineCount,
              op.atLine.toString(),
            )
          } else {
            ChangeReviewBundle.message(
              "change.review.narration.op.insert",
              op.lineCount,
              op.atLine.toString(),
              snippet(op.firstLine),
            )
          }
        is NarrationOp.DeleteLines ->
          if (declaration != null) {
            ChangeReviewBundle.message(
              "change.review.narration.op.delete.subject",
              declaration.kind,
              snippet(declaration.name),
              op.atLine.toString(),
            )
          } else if (op.firstLine.isBlank()) {
            ChangeReviewBundle.message(
              "change.review.narration.op.delete.blank",
              op.lineCount,
              op.atLine.toString(),
            )
          } else {
            ChangeReviewBundle.message(
              "change.review.narration.op.delete",
              op.lineCount,
              op.atLine.toString(),
              snippet(op.firstLine),
            )
          }
        is NarrationOp.ReplaceLines ->
          ChangeReviewBundle.message(
            "change.review.narration.op.replace",
            op.beforeLineCount,
            op.beforeLine.toString(),
            op.afterLineCount,
          )
        is NarrationOp.MoveLines -> describeMove(op, declaration)
        is NarrationOp.Rename -> describeRename(op, declaration)
        is NarrationOp.ChangeWords -> describeChangeWords(op)
        is NarrationOp.EditMovedLines -> describeEditMovedLines(op)
        is NarrationOp.Reindent -> {
          val delta = op.delta
          // Null and zero both take the whitespace branch below.
          if (delta != null && delta != 0) {
            if (delta > 0) {
              ChangeReviewBundle.message(
                "change.review.narration.op.indent",
                op.lineCount,
                op.atLine.toString(),
                delta,
              )
            } else {
              // A negative delta is negated so the message gets a positive amount: delta -2 passes
              // 2.
              ChangeReviewBundle.message(
                "change.review.narration.op.outdent",
                op.lineCount,
                op.atLine.toString(),
                -delta,
              )
            }
          } else {
            // No indent change known: only whitespace differs.
            ChangeReviewBundle.message(
              "change.review.narration.op.whitespace",
              op.lineCount,
              op.atLine.toString(),
            )
          }
        }
      }
    // A subject is either IS or INSIDE, so a sentence that already names its declaration never
    // gets this suffix.
    return if (subject?.relation == NarrationSubject.Relation.INSIDE)
      ChangeReviewBundle.message(
        "change.review.narration.in.subject",
        description,
        snippet(subject.name),
      )
    else description
  }

  private fun describeChangeWords(op: NarrationOp.ChangeWords): String {
    // The verb picks one of three keys, and changesText is the already formatted list of word
    // changes.
    val (verb, changesText) = describeWordChangesWithVerb(op.changes)
    val startLine = op.atLine.toString()
    // A single line names only its start line. Wider ranges add an inclusive end line: atLine 10
    // with lineCount 3 gives 10 and 12.
    return if (op.lineCount == 1) {
      val key =
        when (verb) {
          WordVerb.INSERT -> "change.review.narration.op.insert.words"
          WordVerb.DELETE -> "change.review.narration.op.delete.words"
          WordVerb.CHANGE -> "change.review.narration.op.change.words"
        }
      ChangeReviewBundle.message(key, changesText, startLine)
    } else {
      val endLine = (op.atLine + op.lineCount - 1).toString()
      val key =
        when (verb) {
          WordVerb.INSERT -> "change.review.narration.op.insert.words.lines"
          WordVerb.DELETE -> "change.review.narration.op.delete.words.lines"
          WordVerb.CHANGE -> "change.review.narration.op.change.words.lines"
        }
      ChangeReviewBundle.message(key, changesText, startLine, endLine)
    }
  }

  private fun describeEditMovedLines(op: NarrationOp.EditMovedLines): String {
    // Uses the same verb and list as describeChangeWords but passes no line numbers, only the
    // change text.
    val (verb, changesText) = describeWordChangesWithVerb(op.changes)
    val key =
      when (verb) {
        WordVerb.INSERT -> "change.review.narration.op.insert.moved"
        WordVerb.DELETE -> "change.review.narration.op.delete.moved"
        WordVerb.CHANGE -> "change.review.narration.op.edit.moved"
      }
    return ChangeReviewBundle.message(key, changesText)
  }

  private fun describeMove(op: NarrationOp.MoveLines, declaration: NarrationSubject?): String {
    // An unknown indent delta counts as reindented.
    val reindented = op.indentDelta.let { it == null || it != 0 }
    val fromLine = op.fromLineInAfter.toString()
    return if (declaration != null) {
      // Direction is tested before reindent, giving four keys: down or up, each with or without
      // the reindented form.
      val key =
        when {
          op.isDownward && reindented ->
            "change.review.narration.op.move.down.subject.reindented"
          op.isDownward -> "change.review.narration.op.move.down.subject"
          reindented -> "change.review.narration.op.move.up.subject.reindented"
          else -> "change.review.narration.op.move.up.subject"
        }
      ChangeReviewBundle.message(
        key,
        declaration.kind,
        snippet(declaration.name),
        fromLine,
        op.toLine.toString(),
      )
    } else {
      // With no subject, the sentence counts the lines and quotes the first moved line instead of
      // naming a declaration.
      val key =
        when {
          op.isDownward && reindented -> "change.review.narration.op.move.down.reindented"
          op.isDownward -> "change.review.narration.op.move.down"
          reindented -> "change.review.narration.op.move.up.reindented"
          else -> "change.review.narration.op.move.up"
        }
      ChangeReviewBundle.message(
        key,
        op.lineCount,
        snippet(op.firstLine),
        fromLine,
        op.toLine.toString(),
      )
    }
  }

  private fun describeRename(op: NarrationOp.Rename, declaration: NarrationSubject?): String {
    // Both names go through snippet, so long identifiers are cut to 40 characters.
    val oldName = snippet(op.oldName)
    val newName = snippet(op.newName)
    // Four cases: with or without a declaration, times complete or partial. The partial forms also
    // pass totalOccurrences, so 2 of 5 occurrences are reported as 2 and 5.
    return if (declaration != null && op.isComplete) {
      ChangeReviewBundle.message(
        "change.review.narration.op.rename.subject",
        declaration.kind,
        oldName,
        newName,
        op.occurrences,
      )
    } else if (declaration != null) {
      // Only some of the occurrences were renamed.
      ChangeReviewBundle.message(
        "change.review.narration.op.rename.subject.partial",
        declaration.kind,
        oldName,
        newName,
        op.occurrences,
        op.totalOccurrences,
      )
    } else if (op.isComplete) {
      ChangeReviewBundle.message("change.review.narration.op.rename", oldName, newName, op.occurrences)
    } else {
      ChangeReviewBundle.message(
        "change.review.narration.op.rename.partial",
        oldName,
        newName,
        op.occurrences,
        op.totalOccurrences,
      )
    }
  }

  /**
   * One sentence for a cross-change link. When the card holds more than one hunk, the sentence is
   * prefixed with the card's own line or line range.
   */
  fun describe(link: CardCrossLink): String {
    // A single-hunk card returns the bare link sentence with no location prefix.
    val description = describeLink(link)
    if (!link.isInMultiHunkCard) return description
    val own = link.own
    // A lineCount of 0 or 1 uses only the start line; larger hunks show own.startLine through
    // own.endLine.
    return if (own.lineCount <= 1)
      ChangeReviewBundle.message(
        "change.review.narration.link.at.line",
        own.startLine.toString(),
        description,
      )
    else
      ChangeReviewBundle.message(
        "change.review.narration.link.at.lines",
        own.startLine.toString(),
        own.endLine.toString(),
        description,
      )
  }

  private fun describeLink(link: CardCrossLink): String {
    val other = link.other
    // Only the file name is shown; a path with no '/' is used whole, because substringAfterLast
    // returns the full string when the delimiter is missing.
    val location = other.path.substringAfterLast('/')
    val line = other.startLine.toString()
    // A count above zero selects the ".changed" variant of each key and is passed as the last
    // argument.
    val changed = link.link.changedLines
    return when (val crossLink = link.link) {
      is CrossChangeLink.Moved -> {
        // Only moves name an IS subject; duplicated links never use the subject.
        val subject = link.subject?.takeIf { it.relation == NarrationSubject.Relation.IS }
        if (subject != null) {
          val kind = subject.kind
          val name = snippet(subject.name)
          when {
            // The source side reads "moved to" the other location, and the other side reads "moved
            // from".
            link.isSource && changed > 0 ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.to.subject.changed",
                kind, name, location, line, changed,
              )
            link.isSource ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.to.subject", kind, name, location, line)
            changed > 0 ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.from.subject.changed",
                kind, name, location, line, changed,
              )
            else ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.from.subject", kind, name, location, line)
          }
        } else {
          when {
            link.isSource && changed > 0 ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.to.changed", location, line, changed)
            link.isSource ->
              ChangeReviewBundle.message("change.review.narration.link.moved.to", location, line)
            changed > 0 ->
              ChangeReviewBundle.message(
                "change.review.narration.link.moved.from.changed", location, line, changed)
            else ->
              ChangeReviewBundle.message("change.review.narration.link.moved.from", location, line)
          }
        }
      }
      is CrossChangeLink.Duplicated ->
        when {
          // Order matters: a removed source is checked before the plain isSource case, so a source
          // reads as "copied to" rather than "duplicated at".
          crossLink.isSourceRemoved && link.isSource && changed > 0 ->
            ChangeReviewBundle.message(
              "change.review.narration.link.copied.to.changed", location, line, changed)
          crossLink.isSourceRemoved && link.isSource ->
            ChangeReviewBundle.message("change.review.narration.link.copied.to", location, line)
          // Source not removed: the code was duplicated and kept rather than moved.
          link.isSource -> ChangeReviewBundle.message("change.review.narration.link.duplicated.at", location, line)
          // The non-source side reads "copied from" when the source was removed, otherwise
          // "duplicate of".
          crossLink.isSourceRemoved && changed > 0 ->
            ChangeReviewBundle.message(
              "change.review.narration.link.copied.from.changed", location, line, changed)
          crossLink.isSourceRemoved ->
            ChangeReviewBundle.message("change.review.narration.link.copied.from", location, line)
          else -> ChangeReviewBundle.message("change.review.narration.link.duplicate.of", location, line)
        }
    }
  }

  /** Which verb form describes a group of word changes. */
  private enum class WordVerb {
    INSERT,
    DELETE,
    CHANGE,
  }

  /** Picks the verb (insert/delete/change) for a list of word changes and formats them as a
   * comma-separated list of quoted snippets (up to 3, then a count of the rest). */
  private fun describeWordChangesWithVerb(changes: List<WordChange>): Pair<WordVerb, String> {
    // An empty list fails both checks and ends with CHANGE and empty text. A change that is blank
    // on both sides counts toward both checks, and inserts are tested first.
    val allInserts = changes.isNotEmpty() && changes.all { it.before.isBlank() }
    val allDeletes = changes.isNotEmpty() && changes.all { it.after.isBlank() }

    // Pure inserts or pure deletes: list just the word text (no arrow)
    if (allInserts) return WordVerb.INSERT to formatSnippetList(changes.map { it.after })
    if (allDeletes) return WordVerb.DELETE to formatSnippetList(changes.map { it.before })

    // Mixed: real changes (both sides non-blank) come first, then pure inserts and deletes.
    val orderedChanges = changes.sortedBy { change -> change.before.isBlank() || change.after.isBlank() }

    // Verb is based on the first change in the ordered list
    val orderedVerb = orderedChanges.firstOrNull()?.let { firstChange ->
      when {
        // A mix of only inserts and deletes takes its verb from whichever came first, because the
        // stable sort keeps the original order: [insert a, delete b] gives INSERT with a quoted
        // and b in delete form.
        firstChange.before.isBlank() -> WordVerb.INSERT
        firstChange.after.isBlank() -> WordVerb.DELETE
        else -> WordVerb.CHANGE
      }
    } ?: WordVerb.CHANGE

    // Items are taken after ordering, so two-sided changes take the three listed slots before pure
    // inserts or deletes.
    val orderedListed = orderedChanges.take(MAX_LISTED_CHANGES).mapIndexed { index, change ->
      val before = change.before.trim()
      val after = change.after.trim()
      // For the first change in orderedChanges, if it's a pure insert/delete, show just the word
      // (no arrow). Otherwise, show arrow.
      if (before.isEmpty() && index == 0) {
        ChangeReviewBundle.message("change.review.narration.word.quote", snippet(after))
      } else if (after.isEmpty() && index == 0) {
        ChangeReviewBundle.message("change.review.narration.word.quote", snippet(before))
      } else if (before.isEmpty()) {
        ChangeReviewBundle.message("change.review.narration.word.insert", snippet(after))
      } else if (after.isEmpty()) {
        ChangeReviewBundle.message("change.review.narration.word.delete", snippet(before))
      } else {
        ChangeReviewBundle.message("change.review.narration.word.replace", snippet(before), snippet(after))
      }
    }.joinToString(", ")

    // With 5 changes, 3 are listed and the "more" message reports 2; with 3 or fewer the count is
    // not positive and the plain list is returned.
    val more = orderedChanges.size - MAX_LISTED_CHANGES
    val changesText = if (more > 0) {
      ChangeReviewBundle.message("change.review.narration.word.more", orderedListed, more)
    } else {
      orderedListed
    }

    return orderedVerb to changesText
  }

  /** Formats a list of word snippets (for pure insert/delete) as a comma-separated list of
   * up to 3 snippets, then a count of the rest if needed. Does NOT use arrows (→). */
  private fun formatSnippetList(texts: List<String>): String {
    val listed = texts.take(MAX_LISTED_CHANGES).joinToString(", ") {
      ChangeReviewBundle.message("change.review.narration.word.quote", snippet(it))
    }
    // Same counting as the mixed case: 4 texts list 3 and report 1 more.
    val more = texts.size - MAX_LISTED_CHANGES
    return if (more > 0) {
      ChangeReviewBundle.message("change.review.narration.word.more", listed, more)
    } else {
      listed
    }
  }

  /**
   * Swaps backticks for apostrophes, collapses runs of whitespace into single spaces, and
   * truncates to 40 characters with an ellipsis.
   */
  private fun snippet(code: String): String {
    // Backticks are swapped first, then whitespace is collapsed and trimmed, so the length check
    // sees the final text.
    val collapsed = code.replace('`', '\'').replace(WHITESPACE_RUN, " ").trim()
    // Longer text keeps 39 characters, trims trailing spaces and adds "…", so the result is at
    // most 40 characters: a 50-character input ends as 39 characters plus the ellipsis.
    return if (collapsed.length <= MAX_SNIPPET_LENGTH) collapsed
    else collapsed.take(MAX_SNIPPET_LENGTH - 1).trimEnd() + "…"
  }
}
