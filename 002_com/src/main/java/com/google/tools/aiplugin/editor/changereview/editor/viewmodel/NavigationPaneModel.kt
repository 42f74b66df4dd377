package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.google.tools.aiplugin.editor.changereview.model.Importance

/**
 * Represents an entry in the navigation pane.
 */
sealed interface NavigationPaneModel {
    /**
     * Represents a group section header and its contained items.
     */
    data class GroupEntry(
        val id: String,
        val title: String,
        val codeItems: List<NavigationPaneModel.CodeEntry>,
        val importance: Importance
    ) : NavigationPaneModel

    /**
     * Represents a single changed code item.
     */
    data class CodeEntry(
        val id: String,
        val displayName: String,
        val filePath: String? = null,
        val startLine: Int? = null,
        val isNewFile: Boolean = false,
        val isDeletion: Boolean = false, // True if the underlying change represents a deletion
        val addedLines: Int = 0, // Added lines for diff display
        val deletedLines: Int = 0, // Deleted lines for diff display
        val isSameFileAsPrevious: Boolean = false, // True if this item is from the same file as the one preceding it
        val isFirstOfSameFile: Boolean = false, // True if this is the first of several consecutive items from the same file
        // Ids of the backing chunks this entry covers; defaults to the entry's own id.
        val chunkIds: List<String> = listOf(id),
        val priorOccurrence: PriorDiffOccurrence? = null
    ) : NavigationPaneModel
}
