/*
 * Holds the file path of one code-search result item; the path defaults to empty.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubCodeSearchItemDto(val path: String = "")
