/*
 * Carries the code-search items plus the reported total count, defaulting to an empty list and
 * zero.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

data class GithubCodeSearchResponseDto(
  val items: List<GithubCodeSearchItemDto> = emptyList(),
  val total_count: Int = 0
)
