package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * Where a suggestion's fix applies: the navigation [target] of its first location, a [label] for
 * buttons (the file name, or a multi-file text), the distinct [filePaths], and an optional line
 * [detail].
 */
data class NavigationLocation(
  val label: String,
  val target: String,
  val filePaths: List<String>,
  val fileLabel: String?,
  val detail: String?,
)
