/*
 * Each collector, one per search slice, fills its own list; reduce concatenates the lists and
 * sorts them, so parallel slices still give ids in index order.
 */
package com.google.aiplugin.rag.lucene

import org.apache.lucene.index.LeafReaderContext
import org.apache.lucene.search.CollectorManager
import org.apache.lucene.search.ScoreMode
import org.apache.lucene.search.SimpleCollector

/** Collects the top-level ids of every document that matches a query, in index order, without scores. */
object AllResultsCollectorManager : CollectorManager<AllResultsCollectorManager.AllResultsCollector, List<Int>> {
  class AllResultsCollector : SimpleCollector() {
    internal val docIds = mutableListOf<Int>()
    private var docBase = 0

    override fun doSetNextReader(context: LeafReaderContext) {
      docBase = context.docBase
    }

    override fun collect(doc: Int) {
      // docBase makes the id global: doc 3 of a segment starting at 100 is stored as 103.
      docIds += docBase + doc
    }

    override fun scoreMode(): ScoreMode = ScoreMode.COMPLETE_NO_SCORES
  }

  override fun newCollector(): AllResultsCollector = AllResultsCollector()

  override fun reduce(collectors: Collection<AllResultsCollector>): List<Int> = collectors.flatMap { it.docIds }.sorted()
}
