/*
 * Holds one git tree entry's path and type, each defaulting to empty.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubGitTreeEntryDto(
  val path: String = "",
  val type: String = ""
)
