/*
 * Filters Lucene documents by the IDE file they belong to. Each leaf's scorer offers every
 * document id as the approximation. It confirms a document by reading its stored virtual file id
 * and checking that id against the optional id filter and then the scope, and it remembers the
 * decision per file id for that leaf. Every match gets the same constant score.
 */
package com.google.aiplugin.rag.lucene

import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.IdFilter
import org.apache.lucene.index.LeafReaderContext
import org.apache.lucene.search.ConstantScoreScorer
import org.apache.lucene.search.ConstantScoreWeight
import org.apache.lucene.search.DocIdSetIterator
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.Query
import org.apache.lucene.search.QueryVisitor
import org.apache.lucene.search.ScoreMode
import org.apache.lucene.search.Scorer
import org.apache.lucene.search.TwoPhaseIterator
import org.apache.lucene.search.Weight

/**
 * Matches the documents whose file (the stored virtual file id) lies in [scope] and passes
 * [idFilter], if one is given. Each file is looked up once per leaf.
 */
class VirtualFileInScopeQuery(private val scope: GlobalSearchScope, private val idFilter: IdFilter?) : Query() {
  /**
   * The cheap id-filter test runs before the file lookup, and an id for which no file is found is
   * rejected.
   */
  private fun accepts(fileId: Int): Boolean {
    if (idFilter != null && !idFilter.containsFileId(fileId)) return false
    val file = FileBasedIndex.getInstance().findFileById(fileId) ?: return false
    return scope.contains(file)
  }

  override fun createWeight(searcher: IndexSearcher, scoreMode: ScoreMode, boost: Float): Weight =
    object : ConstantScoreWeight(this, boost) {
      override fun scorer(context: LeafReaderContext): Scorer {
        val storedFields = context.reader().storedFields()
        val decisions = HashMap<Int, Boolean>()
        val approximation = DocIdSetIterator.all(context.reader().maxDoc())
        val twoPhase =
          object : TwoPhaseIterator(approximation) {
            override fun matches(): Boolean {
              val fileId = storedFields.getVirtualFileIdForDoc(approximation.docID()) ?: return false
              // Ten documents of file 7 in one leaf cause a single accepts(7) call, and a document
              // without a stored file id never matches.
              return decisions.getOrPut(fileId) { accepts(fileId) }
            }

            // A high cost makes Lucene check cheaper clauses of a conjunction before this one.
            override fun matchCost(): Float = 1000f
          }
        return ConstantScoreScorer(this, score(), scoreMode, twoPhase)
      }

      // Whether a file is in scope changes with the files, not with the index.
      override fun isCacheable(ctx: LeafReaderContext): Boolean = false
    }

  override fun visit(visitor: QueryVisitor) {
    visitor.visitLeaf(this)
  }

  override fun toString(field: String?): String = "VirtualFileInScopeQuery($scope)"

  override fun equals(other: Any?): Boolean =
    sameClassAs(other) && (other as VirtualFileInScopeQuery).scope == scope && other.idFilter == idFilter

  /**
   * Only the scope feeds the hash, which stays consistent with equals because equal queries have
   * equal scopes.
   */
  override fun hashCode(): Int = 31 * classHash() + scope.hashCode()
}
