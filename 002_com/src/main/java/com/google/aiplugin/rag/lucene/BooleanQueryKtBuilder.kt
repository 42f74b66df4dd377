/*
 * Wraps Lucene's BooleanQuery.Builder so a Kotlin block can add required (must) and optional,
 * score-adding (should) clauses, then build the query.
 */
package com.google.aiplugin.rag.lucene

import org.apache.lucene.search.BooleanClause
import org.apache.lucene.search.BooleanQuery
import org.apache.lucene.search.Query

/** Builds a [BooleanQuery] from clauses (see [buildBooleanQuery]). */
class BooleanQueryKtBuilder {
  private val builder = BooleanQuery.Builder()

  fun must(query: Query) {
    builder.add(query, BooleanClause.Occur.MUST)
  }

  fun should(query: Query) {
    builder.add(query, BooleanClause.Occur.SHOULD)
  }

  fun build(): BooleanQuery = builder.build()
}
