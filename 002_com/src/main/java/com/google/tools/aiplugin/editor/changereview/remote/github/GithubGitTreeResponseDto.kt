/*
 * Holds a Git tree listing: its entries plus a truncation flag, empty and false by default.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubGitTreeResponseDto(
  val tree: List<GithubGitTreeEntryDto> = emptyList(),
  val truncated: Boolean = false,
)
