package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * Occurrence of a changed code item in an earlier diff group, identified by the
 * group's id and title and the id of the item that carries it.
 */
@androidx.compose.runtime.Immutable
data class PriorDiffOccurrence(
    val groupId: String,
    val groupTitle: String,
    val itemId: String
)
