package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * A card's narration "part": the group/element id and whether whitespace is ignored.
 */
data class NarrationKey(val key: GroupAndElementId, val ignoreWhitespace: Boolean)
