/*
 * Gathers the commits from each emitted page of a pull request into one list held in a shared ref.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import org.jetbrains.plugins.github.api.data.GHCommit
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestCommit

/**
 * Accumulates the commits of every emitted page.
 */
private class PullRequestCommitsCollector<T>(
  private val accumulator: Ref.ObjectRef<MutableList<GHCommit>>,
) : FlowCollector<T> {
  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: T) {
    // Each emitted value must be a paged commit response, or the cast fails; each node is
    // unwrapped to its commit and appended in page order.
    accumulator.element.addAll((value as GraphQLPagedResponseDataDTO<GHPullRequestCommit>).nodes.map { it.commit })
  }
}
