package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.util.narration.CrossChangeLink
import com.android.tools.idea.studiobot.util.narration.DiffNarration
import com.android.tools.idea.studiobot.util.narration.NarrationOp
import kotlin.io.path.invariantSeparatorsPathString

/**
 * Derives a [NarrationSubject] for narration ops by resolving their line ranges
 * against a file's enclosing declarations.
 *
 * Each op resolves against the side of the file it refers to: deletions against
 * the before side, the other line-based ops against the after side.
 */
internal class NarrationLabeler(private val outlines: DeclarationOutlineProvider) {

  /**
   * The subjects for [narration] against the file's [before] and [after] contents.
   * The before-side outline is computed only when some op needs it.
   */
  suspend fun subjectsFor(
    narration: DiffNarration,
    fileName: String,
    before: String?,
    after: String?,
  ): Map<Int, NarrationSubject> {
    // A null side yields a null outline, so every op resolved against that side gets no subject.
    val beforeOutline = LazyOutline(fileName, before)
    val afterOutline = LazyOutline(fileName, after)
    val subjects = mutableMapOf<Int, NarrationSubject>()
    for (op in narration.ops) {
      val subject =
        when (op) {
          is NarrationOp.MoveLines ->
            afterOutline.get()?.subjectFor(op.toLine until op.toLine + op.lineCount)
          // A rename has no line range - resolve it by the name swap. The after-side
          // declaration must carry the new name, have a before-side counterpart of the
          // same kind with the old name, and no before-side declaration of the same
          // kind may already carry the new name.
          is NarrationOp.Rename -> {
            // With no before-side outline this list is empty, the `any` check fails, and a rename
            // resolves to nothing.
            val before = beforeOutline.get()?.declarations.orEmpty()
            afterOutline.get()?.declarations?.firstOrNull { declaration ->
              declaration.name == op.newName &&
                before.any { it.kind == declaration.kind && it.name == op.oldName } &&
                before.none { it.kind == declaration.kind && it.name == op.newName }
            }?.let { NarrationSubject(it.kind, it.name, NarrationSubject.Relation.IS) }
          }
          is NarrationOp.InsertLines ->
            afterOutline.get()?.subjectFor(op.atLine until op.atLine + op.lineCount)
          is NarrationOp.DeleteLines ->
            beforeOutline.get()?.subjectFor(op.atLine until op.atLine + op.lineCount)
          is NarrationOp.Reindent ->
            afterOutline.get()?.subjectFor(op.atLine until op.atLine + op.lineCount, false)
          is NarrationOp.ChangeWords ->
            afterOutline.get()?.subjectFor(op.atLine until op.atLine + op.lineCount, false)
          is NarrationOp.ReplaceLines ->
            afterOutline.get()?.subjectFor(op.afterLine until op.afterLine + op.afterLineCount, false)
          // EditMovedLines gets no subject here.
          is NarrationOp.EditMovedLines -> null
        }
      // Ops without a subject are left out of the map rather than mapped to null; an op whose id
      // repeats overwrites the earlier entry.
      if (subject != null) subjects[op.id] = subject
    }
    return subjects
  }

  /**
   * The subject for a cross-file [link], resolved against the destination file's
   * new content in [fileChanges]; null for a link that is not a move or if the
   * destination declaration cannot be resolved.
   */
  suspend fun subjectFor(
    link: CrossChangeLink,
    fileChanges: List<FileChange>,
  ): NarrationSubject? = subjectFor(link, fileChanges, mutableMapOf())

  /**
   * The subjects for all cross-file [links], deduplicating the per-file outline
   * extraction: each file's content is outlined once regardless of how many links
   * target it.
   */
  suspend fun subjectsFor(
    links: List<CrossChangeLink>,
    fileChanges: List<FileChange>,
  ): Map<CrossChangeLink, NarrationSubject> {
    // One cache is shared by all links, so each target path is searched and outlined at most once.
    val outlinesByPath = mutableMapOf<String, DeclarationOutline?>()
    return buildMap {
      for (link in links) {
        subjectFor(link, fileChanges, outlinesByPath)?.let { put(link, it) }
      }
    }
  }

  private suspend fun subjectFor(
    link: CrossChangeLink,
    fileChanges: List<FileChange>,
    outlinesByPath: MutableMap<String, DeclarationOutline?>,
  ): NarrationSubject? {
    // Non-move links return before any lookup, so they never add entries to the cache.
    val moved = link as? CrossChangeLink.Moved ?: return null
    val target = moved.target
    // Outlines are cached per path, including paths that yielded no outline.
    val outline =
      if (target.path in outlinesByPath) {
        outlinesByPath[target.path]
      } else {
        // The change path is compared in '/'-separated form, which the file-name split below also
        // relies on.
        val destination = fileChanges.find { it.path.invariantSeparatorsPathString == target.path }
        val computed =
          destination?.newContent?.let { outlines.outline(target.path.substringAfterLast('/'), it) }
        outlinesByPath[target.path] = computed
        computed
      } ?: return null
    return outline.subjectFor(target.startLine..target.endLine, allowInside = false)
  }

  /** The outline for one file side, computed on first use so ops that need no
   * side never trigger its extraction. */
  private inner class LazyOutline(private val fileName: String, private val content: String?) {
    private var computed = false
    private var outline: DeclarationOutline? = null
    suspend fun get(): DeclarationOutline? {
      if (!computed) {
        // The flag is set whether or not an outline results, so null content or a null outline is
        // never re-extracted on later calls.
        computed = true
        outline = content?.let { outlines.outline(fileName, it) }
      }
      return outline
    }
  }
}
