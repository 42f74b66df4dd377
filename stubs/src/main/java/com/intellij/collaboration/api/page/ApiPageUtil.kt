// Stand-in for the IDE's collaboration library: flows over paged API responses.
package com.intellij.collaboration.api.page

import com.intellij.collaboration.api.data.GraphQLRequestPagination
import com.intellij.collaboration.api.dto.GraphQLPagedResponseDataDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.fold

object ApiPageUtil {
  /** Loads page after page with [loader], each from the previous page's end cursor, until a page says it is the last. */
  fun <T> createGQLPagesFlow(
    loader: suspend (GraphQLRequestPagination) -> GraphQLPagedResponseDataDTO<T>,
  ): Flow<GraphQLPagedResponseDataDTO<T>> = flow {
    var pagination = GraphQLRequestPagination()
    while (true) {
      val page = loader(pagination)
      emit(page)
      val next = page.pageInfo.endCursor
      if (!page.pageInfo.hasNextPage || next == null) break
      pagination = GraphQLRequestPagination(next, pagination.pageSize)
    }
  }
}

/** All batches of the flow in one list, in order. */
suspend fun <T> Flow<List<T>>.foldToList(): List<T> = fold(mutableListOf()) { acc, batch -> acc.apply { addAll(batch) } }
