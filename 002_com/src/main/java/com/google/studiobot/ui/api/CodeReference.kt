package com.google.studiobot.ui.api

import java.nio.file.Path

/** Lines [startLine]..[endLine] (1-based, inclusive) of a file, referenced in the query box. */
data class CodeReference(
  val path: Path,
  val startLine: Int? = null,
  val endLine: Int? = null,
)
