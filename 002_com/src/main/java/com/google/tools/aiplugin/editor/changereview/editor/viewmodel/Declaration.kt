/*
 * Names one declaration with its kind and its inclusive start-to-end line range.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

data class Declaration(
  val name: String,
  val kind: String,
  val startLine: Int,
  val endLine: Int,
) {
  val lines: IntRange
    get() = startLine..endLine
}
