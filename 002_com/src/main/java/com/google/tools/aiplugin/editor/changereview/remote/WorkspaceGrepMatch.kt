/*
 * Holds one matching line of a workspace text search, with its absolute file path.
 */
package com.google.tools.aiplugin.editor.changereview.remote

data class WorkspaceGrepMatch(
    val absoluteFilePath: String,
    val line: Int,
    val text: String,
)
