/*
 * Gathers the changed files from each emitted page into one list held in a shared ref.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

private class PullRequestFilesCollector<T>(
  private val accumulator: Ref.ObjectRef<MutableList<org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestChangedFile>>,
) : FlowCollector<T> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: T) {
    // Each emitted value must be a paged changed-file response, or the cast fails; an empty page
    // adds nothing.
    accumulator.element.addAll((value as GraphQLPagedResponseDataDTO<org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestChangedFile>).nodes)
  }
}
