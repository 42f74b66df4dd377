// Stand-in for the IDE's collaboration library: the cursor and size of one page of a GraphQL connection.
package com.intellij.collaboration.api.data

/** Asks for up to [pageSize] nodes after [afterCursor] (from the start when null). */
data class GraphQLRequestPagination(val afterCursor: String? = null, val pageSize: Int = 100)
