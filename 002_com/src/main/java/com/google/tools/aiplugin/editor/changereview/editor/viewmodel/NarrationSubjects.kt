package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import kotlin.ranges.IntRange

/**
 * The declaration a line range is about: [NarrationSubject.Relation.IS] when exactly one outermost
 * declaration lies within the range and every line of the range is either inside it or one of the
 * [ignorableLines]; otherwise [NarrationSubject.Relation.INSIDE] the tightest declaration containing
 * the whole range. Returns null for an empty range or when nothing matches.
 */
fun DeclarationOutline.subjectFor(
  lines: IntRange,
  allowIs: Boolean = true,
  allowInside: Boolean = true,
): NarrationSubject? {
  // On an empty range the containment checks below would pass vacuously and could yield a spurious
  // IS match.
  if (lines.isEmpty()) return null

  if (allowIs) {
    val contained =
      declarations.withIndex().filter {
        it.value.startLine >= lines.first && it.value.endLine <= lines.last
      }
    // Keep only the outermost matches: those no other match encloses.
    val is_ =
      contained
        .filter { candidate ->
          contained.none { other -> other != candidate && other.encloses(candidate) }
        }
        .singleOrNull()
        ?.value
    if (
      is_ != null &&
        lines.none { line -> (line !in is_.lines) && (line !in ignorableLines) }
    ) {
      return NarrationSubject(is_.kind, is_.name, NarrationSubject.Relation.IS)
    }
  }

  if (!allowInside) return null
  val containing =
    declarations.withIndex().filter {
      it.value.startLine <= lines.first && it.value.endLine >= lines.last
    }
  // Smallest containing span; on equal size the later declaration wins.
  val span =
    containing
      .minWithOrNull(
        compareBy<IndexedValue<Declaration>> { it.value.endLine - it.value.startLine }
          .thenByDescending { it.index },
      )
      ?.value
  return span?.let { NarrationSubject(it.kind, it.name, NarrationSubject.Relation.INSIDE) }
}

/**
 * True when this span contains [inner]; for identical line ranges, only the one with the earlier
 * index counts as enclosing.
 */
private fun IndexedValue<Declaration>.encloses(inner: IndexedValue<Declaration>): Boolean {
  val outerLines = value.lines
  val innerLines = inner.value.lines
  return outerLines.first <= innerLines.first &&
    outerLines.last >= innerLines.last &&
    (outerLines != innerLines || index < inner.index)
}
