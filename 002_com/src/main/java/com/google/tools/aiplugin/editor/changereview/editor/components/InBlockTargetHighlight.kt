/*
 * Value type of a line, end line and key; equality compares all three.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

internal data class InBlockTargetHighlight(val line: Int, val endLine: Int, val key: Long)
