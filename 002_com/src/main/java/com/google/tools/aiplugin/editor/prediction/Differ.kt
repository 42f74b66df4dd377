package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.LineType
import com.android.tools.diff.TextFilePatch

/** Turns a predicted diff into the edits to show. */
object Differ {
  /** Replaces the [removed] lines starting at line [line] (1-based, of the old text) with [added]. */
  data class Edit(val line: Int, val removed: List<String>, val added: List<String>)

  /** The edits of [patch]: one for each run of changed lines; empty when nothing changes. */
  fun diffToEditScript(patch: TextFilePatch): List<Edit> {
    val edits = mutableListOf<Edit>()
    for (chunk in patch.patch.chunks) {
      var oldLine = chunk.oldStart
      var start = -1
      val removed = mutableListOf<String>()
      val added = mutableListOf<String>()
      fun flush() {
        if (removed.isNotEmpty() || added.isNotEmpty()) edits += Edit(start, removed.toList(), added.toList())
        removed.clear()
        added.clear()
        start = -1
      }
      for (line in chunk.lines) {
        when (line.type) {
          LineType.CONTEXT -> {
            flush()
            oldLine++
          }
          LineType.REMOVED -> {
            if (start < 0) start = oldLine
            removed += line.text
            oldLine++
          }
          LineType.ADDED -> {
            if (start < 0) start = oldLine
            added += line.text
          }
        }
      }
      flush()
    }
    return edits
  }
}
