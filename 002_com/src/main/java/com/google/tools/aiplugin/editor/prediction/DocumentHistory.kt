package com.google.tools.aiplugin.editor.prediction

import kotlin.time.Instant

/**
 * The edits of one document: [before] with [edits] applied gives [after]. [stamp] is the
 * modification stamp of [after], and [time] when it was reached.
 */
class DocumentHistory(
  val path: String,
  var before: String,
  val edits: MutableList<Event>,
  var after: String,
  var stamp: Long,
  var time: Instant,
) {
  override fun toString(): String = "DocumentHistory($path, ${edits.size} edits, stamp $stamp)"
}
