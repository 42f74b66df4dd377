// Stand-in for the IDE's GitHub plug-in: walks the pages of a REST list.
package org.jetbrains.plugins.github.api.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.plugins.github.api.GithubApiRequest
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.data.GithubResponsePage
import org.jetbrains.plugins.github.api.executeSuspend

object GithubApiPagesLoader {
  /** The first page's request, and how to request the page at a next link. */
  class Request<T>(
    val initialRequest: GithubApiRequest<GithubResponsePage<T>>,
    val urlRequestProvider: (String) -> GithubApiRequest<GithubResponsePage<T>>,
  )

  /** The items of each page, page after page, while a page links to a next one. */
  fun <T> batchesFlow(executor: GithubApiRequestExecutor, request: Request<T>): Flow<List<T>> = flow {
    var page = executor.executeSuspend(request.initialRequest)
    emit(page.items)
    while (true) {
      val next = page.nextLink ?: break
      page = executor.executeSuspend(request.urlRequestProvider(next))
      emit(page.items)
    }
  }
}
