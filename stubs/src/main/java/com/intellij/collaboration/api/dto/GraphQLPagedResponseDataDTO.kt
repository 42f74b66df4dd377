// Stand-in for the IDE's collaboration library: one page of a GraphQL connection (its nodes and where the next page starts).
package com.intellij.collaboration.api.dto

class GraphQLCursorPageInfoDTO(val hasNextPage: Boolean = false, val endCursor: String? = null)

open class GraphQLNodesDTO<out T>(val nodes: List<T> = emptyList())

class GraphQLPagedResponseDataDTO<out T>(
  val pageInfo: GraphQLCursorPageInfoDTO = GraphQLCursorPageInfoDTO(),
  nodes: List<T> = emptyList(),
) : GraphQLNodesDTO<T>(nodes)
