package com.google.aiplugin.rag.lucene

import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexWriter
import org.apache.lucene.index.IndexWriterConfig
import org.apache.lucene.index.IndexableField
import org.apache.lucene.index.LeafReaderContext
import org.apache.lucene.search.CollectionTerminatedException
import org.apache.lucene.search.Collector
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.LeafCollector
import org.apache.lucene.search.ScoreMode
import org.apache.lucene.search.Scorable
import org.apache.lucene.store.AlreadyClosedException
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.progress.checkCanceled
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.util.Disposer
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.IdFilter
import com.intellij.util.indexing.StorageException
import com.intellij.util.indexing.VfsAwareIndexStorage
import com.intellij.util.indexing.impl.ValueContainerImpl
import com.intellij.util.indexing.impl.ValueContainerProcessor
import java.io.IOException
import java.nio.file.Path
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlin.time.measureTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.jcip.annotations.GuardedBy
import org.jetbrains.annotations.VisibleForTesting

/**
 * Implementation of Lucindex storage. This is the place the [LuceneIndexExtension] is injected into
 * the Lucindex infrastructure. [read] gets the current [IndexedDocumentCollection] for a file from
 * the index. [addValue] adds a new [IndexedDocumentCollection] to the index. [removeAllValues]
 * removes the entries for the given file. [updateValue] replaces the entry for the given file. In
 * all cases the actual update of the Lucene index backing [LuceneIndexStorage] is asynchronous, and
 * processed in the background on [indexWriterScope]. Pending updates are kept in memory until they
 * have been applied, so that reads see them.
 */
@VisibleForTesting
class LuceneIndexStorage(
  private val indexWriterScope: CoroutineScope,
  internal val extension: LuceneIndexExtension,
  private val indexPath: Path = extension.name.indexPath,
  private val timeSource: TimeSource = TimeSource.Monotonic
) : VfsAwareIndexStorage<Int, IndexedDocumentCollection> {
  private val logger: Logger = Logger.getInstance(LuceneIndexStorage::class.java)

  private val writerManager = LuceneIndexWriterManagerService.getInstance()

  private val writerLock = Any()

  /**
   * closing is set by the first close call. closed is set only once teardown is done, and
   * checkClosed rejects both states.
   */
  private val closing = AtomicBoolean(false)
  @Volatile private var closed = false
  private var closeComplete = CountDownLatch(1)

  // access must be synchronized using writerLock
  @GuardedBy("writerLock")
  private var indexWriter: IndexWriter? = openIndexWriter()

  init {
    registerKnownInstance(extension.name, this)
    // The storage is closed when the writer manager is disposed.
    Disposer.register(writerManager) { close() }
  }

  private fun createIndexWriterConfig(): IndexWriterConfig =
    IndexWriterConfig(extension.analyzer).apply {
      setSimilarity(extension.similarity)
      // Lucene uses this field to mark the parent document of each block written by addDocuments
      // and updateDocuments, so extension fields must not use this name.
      setParentField("@internal:parent")
    }

  private fun openIndexWriter(): IndexWriter =
    writerManager.getIndexWriter(indexPath, createIndexWriterConfig())

  internal fun getIndexWriter(): IndexWriter =
    synchronized(writerLock) {
      if (closed) {
        throw IllegalStateException("Cannot access IndexWriter after LuceneIndexStorage is closed")
      }
      indexWriter?.also {
        // After a tragic exception the writer cannot be used again.
        it.tragicException?.let { tragicException ->
          throw StorageException("IndexWriter internal error", tragicException)
        }
        if (!it.isOpen) {
          throw StorageException("IndexWriter closed while in use")
        }
      }
      ?: throw StorageException("IndexWriter is not open")
    }

  private fun checkClosed() {
    if (closing.get() || closed) {
      throw IllegalStateException("This LuceneIndexStorage is closed and cannot be operated on")
    }
  }

  private val lock = Any()

  /** Pending changes, needed to properly support reads. */
  @GuardedBy("lock")
  private val allPendingChanges = mutableSetOf<PendingChange>()

  /** Pending changes, indexed by most recent change to a particular file. */
  @GuardedBy("lock") private val mostRecentPendingChanges = mutableMapOf<Int, PendingChange>()

  private sealed class ChangeRequest {
    abstract val fileId: Int

    abstract val fileType: FileType?

    /**
     * Collapses this change with an earlier change for the same file that it replaces.
     *
     * For example, if [this] is a [Update] for the same file as [oldRequest] then it will make no
     * difference whether or not [oldRequest] is applied first, because [this] replaces the entirety
     * of the index for the corresponding file. Therefore, [oldRequest] can be discarded.
     *
     * Returns the collapsed request.
     */
    open fun combineReplacing(oldRequest: ChangeRequest?): ChangeRequest = this

    /** Applies this change to the given [IndexWriter]. */
    abstract fun applyToIndex(indexWriter: IndexWriter)

    data class Add(override val fileId: Int, val newValue: IndexedDocumentCollection) :
      ChangeRequest() {
      override val fileType: FileType?
        get() = newValue.fileType

      // An earlier change for the file may already be queued or applied, so a plain addDocuments
      // could leave duplicate documents. Turning this into an Update deletes the file's documents
      // first.
      override fun combineReplacing(oldRequest: ChangeRequest?): ChangeRequest =
        // Any earlier operation on the same file is superseded by an update, which replaces the
        // file's documents whether or not the file is already present.
        when (oldRequest) {
          is Add, is Update, is Delete -> Update(fileId, newValue)
          null -> this
        }

      override fun applyToIndex(indexWriter: IndexWriter) {
        indexWriter.addDocuments(newValue.toDocumentsForIndex(fileId))
      }
    }

    data class Update(override val fileId: Int, val newValue: IndexedDocumentCollection) :
      ChangeRequest() {
      override val fileType: FileType?
        get() = newValue.fileType

      // If this is already an Update, there is nothing else gained by combining it with another
      // overwriting change.

      override fun applyToIndex(indexWriter: IndexWriter) {
        indexWriter.updateDocuments(getVirtualFileIdQuery(fileId), newValue.toDocumentsForIndex(fileId))
      }
    }

    data class Delete(override val fileId: Int) : ChangeRequest() {
      override val fileType: Nothing?
        get() = null

      override fun applyToIndex(indexWriter: IndexWriter) {
        // Removes every document stored for the file
        indexWriter.deleteDocuments(getVirtualFileIdQuery(fileId))
      }
    }
  }

  private class PendingChange(val request: ChangeRequest, val job: Job)

  /**
   * Contains all exceptions that have been thrown while processing changes in the background.
   * They are collated and thrown, and cleared, by the next scheduled change or flush.
   */
  internal val backgroundExceptions = ConcurrentLinkedQueue<Throwable>()

  private fun scheduleChange(request: ChangeRequest) {
    checkClosed()
    getIndexWriter() // Fails early if the IndexWriter is not usable
    /**
     * Earlier background failures surface here. When they do, this request is not scheduled.
     */
    throwAndClearBackgroundExceptions { m, e -> StorageException(m, e) }
    val fileId = request.fileId
    // Synchronize on lock to ensure updates for the same file don't get reordered.
    val job = synchronized(lock) {
      // Checked again under the lock because close may have started after the first check.
      checkClosed()
      val previousChange = mostRecentPendingChanges[fileId]
      val combinedRequest = request.combineReplacing(previousChange?.request)

      val oldJob = previousChange?.job
      val earlierJobs = allPendingChanges.filter { it.request.fileId == fileId }.map { it.job }
      val timeAddedToQueue = timeSource.markNow()

      val newJob =
        indexWriterScope.launch(start = CoroutineStart.LAZY) {
          try {
            // Join returns normally even when the old job was cancelled, so a superseded job never
            // blocks or fails this one.
            earlierJobs.joinAll() // Wait for all earlier jobs for this file to complete

            // Queue time includes the wait for the previous change to the same file.
            val queueTime = timeAddedToQueue.elapsedNow()
            val luceneProcessTime: Duration = handleLuceneExceptions { writer ->
              // only do an interruption check at the start to prevent messy intermediate states
              checkCanceled()
              timeSource.measureTime {
                combinedRequest.applyToIndex(writer)
              }
            }

            extension.reportIndexUpdateStats(
              combinedRequest.fileType,
              queueTime,
              luceneProcessTime
            )
          } catch (t: Throwable) {
            // A superseded job ends with CancellationException. Rethrowing keeps that out of
            // backgroundExceptions, so it is never reported as a failure.
            if (t is CancellationException || t is ControlFlowException) {
              throw t // Rethrow cancellation and other control flow exceptions
            }
            backgroundExceptions.add(t)
          }
        }

      val changeRequest = PendingChange(combinedRequest, newJob)
      allPendingChanges.add(changeRequest)
      mostRecentPendingChanges[fileId] = changeRequest
      writerManager.writeBackpressure.writeScheduled()
      // The handler also runs on cancellation, so each writeScheduled is always paired with one
      // writeCompleted.
      newJob.invokeOnCompletion {
        synchronized(lock) {
          // Remove the completed job from tracking structures
          mostRecentPendingChanges.remove(fileId, changeRequest)
          allPendingChanges.remove(changeRequest)
        }
        writerManager.writeBackpressure.writeCompleted()
      }
      // The earlier job for this file is cancelled because the combined request already covers it.
      // If it is already writing, it still finishes, because cancellation is only checked before
      // the write starts. The new job joins every earlier pending job for the file, so two writes
      // for one file never overlap or run out of order.
      oldJob?.cancel()
      newJob
    }
    job.start()
  }

  override fun addValue(key: Int, inputId: Int, value: IndexedDocumentCollection) {
    assertInputIdConsistent(key, inputId)
    scheduleChange(ChangeRequest.Add(inputId, value))
  }

  override fun removeAllValues(key: Int, inputId: Int) {
    assertInputIdConsistent(key, inputId)
    scheduleChange(ChangeRequest.Delete(inputId))
  }

  override fun updateValue(key: Int, inputId: Int, newValue: IndexedDocumentCollection) {
    assertInputIdConsistent(key, inputId)
    scheduleChange(ChangeRequest.Update(inputId, newValue))
  }

  private fun cancelPendingChanges(): List<Job> =
    synchronized(lock) {
      val jobs = mutableListOf<Job>()
      allPendingChanges.forEach { jobs += it.job }
      // Clearing the per-file map makes reads fall back to the index at once. Entries in
      // allPendingChanges are removed by the jobs' completion handlers.
      mostRecentPendingChanges.clear()
      jobs.forEach { it.cancel() }
      jobs
    }

  /** Clears the current index */
  override fun clear() {
    checkClosed()
    // Pending jobs are cancelled and joined first, so none of them writes into the index after it
    // is cleared. Their exceptions are then discarded.
    val jobsToJoin = cancelPendingChanges()
    runBlockingCancellable { jobsToJoin.joinAll() }
    backgroundExceptions.clear()

    synchronized(writerLock) {
      checkClosed()
      val existingWriter = indexWriter
      if (existingWriter != null &&
        existingWriter.tragicException == null &&
        existingWriter.isOpen
      ) {
        try {
          // Clearing in place keeps the current writer. If that fails, the directory is wiped and
          // a new writer is opened.
          existingWriter.deleteAll()
          existingWriter.commit()
          return
        } catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) {
            throw e
          }
          logger.warn("Failed to clear Lucene index in-place; resetting index directory", e)
        }
      }

      // The field is set to null before release, so a concurrent getIndexWriter fails with "not
      // open" instead of handing out a released writer.
      indexWriter = null
      if (existingWriter != null) {
        try {
          writerManager.releaseIndexWriter(indexPath, existingWriter)
        } catch (e: Exception) {
          if (e is CancellationException || e is ControlFlowException) {
            throw e
          }
          logger.warn("Failed to release old IndexWriter during clear", e)
        }
      }

      try {
        writerManager.clearIndexData(indexPath)
        indexWriter = openIndexWriter()
      } catch (e: StorageException) {
        throw e
      } catch (e: IOException) {
        (e.cause as? StorageException)?.let { throw it }
        throw StorageException(e)
      } catch (e: AlreadyClosedException) {
        throw StorageException(e)
      }
    }
  }

  @VisibleForTesting
  fun openReader(): DirectoryReader = handleLuceneExceptions { writer -> DirectoryReader.open(writer) }

  override fun <E : Exception> read(
    key: Int,
    processor: ValueContainerProcessor<IndexedDocumentCollection, E>
  ): Boolean {
    return handleLuceneExceptions { writer ->
      val request = synchronized(lock) { mostRecentPendingChanges[key]?.request }
      val newValue =
        when (request) {
          is ChangeRequest.Add -> request.newValue
          is ChangeRequest.Update -> request.newValue
          is ChangeRequest.Delete -> null
          null ->
            DirectoryReader.open(writer).use { reader ->
              val searcher = IndexSearcher(reader).apply { similarity = extension.similarity }

              val documentIds = searcher.search(getVirtualFileIdQuery(key), AllResultsCollectorManager)
              val storedFields = searcher.storedFields()
              val subDocuments =
                documentIds
                  .map { id ->
                    val document = storedFields.document(id)
                    val resultKey = document.virtualFileId
                    if (resultKey != key) {
                      throw IllegalStateException("Returned an unexpected file $resultKey from a search for $key")
                    }

                    document
                  }
                  .sortedBy { doc -> doc.subDocumentIndex }
                  .map { doc -> IndexedDocument(doc.fields) }

              // A file with no documents is treated as absent, and the processor is not called.
              if (subDocuments.isEmpty()) {
                null
              } else {
                IndexedDocumentCollection(subDocuments)
              }
            }
        }
      if (newValue == null) {
        return@handleLuceneExceptions true
      } else {
        val valueContainer = ValueContainerImpl.createNewValueContainer<IndexedDocumentCollection>()
        valueContainer.addValue(key, newValue)

        return@handleLuceneExceptions try {
          processor.process(valueContainer)
        } catch (e: Exception) {
          if (e is ControlFlowException || e is CancellationException) {
            throw e
          } else {
            // PropagatedException lets handleLuceneExceptions rethrow the processor's own
            // exception instead of wrapping it in StorageException.
            throw PropagatedException(e)
          }
        }
      }
    }
  }

  override fun processKeys(
    processor: Processor<in Int>,
    scope: GlobalSearchScope,
    idFilter: IdFilter?
  ): Boolean {
    return handleLuceneExceptions { writer ->
      // Wraps checked exceptions from the processor so they can pass through Lucene callbacks.
      fun processWithRethrow(vfileId: Int): Boolean =
        try {
          processor.process(vfileId)
        } catch (e: Exception) {
          if (e is ControlFlowException || e is CancellationException) {
            throw e
          } else {
            throw PropagatedException(e)
          }
        }

      // Pending files are reported first, and their ids seed the duplicate filter. Index hits for
      // those files are then skipped, including stale documents of files with a pending Delete.
      val processedFileIds = synchronized(lock) {
        mostRecentPendingChanges.forEach { (id, change) ->
          if (change.request !is ChangeRequest.Delete &&
            idFilter?.containsFileId(id) != false &&
            FileBasedIndex.getInstance().findFileById(id)?.let { scope.contains(it) } == true
          ) {
            if (!processWithRethrow(id)) {
              return@handleLuceneExceptions false
            }
          }
        }
        mostRecentPendingChanges.keys.toMutableSet()
      }
      var exited = false
      val collector =
        object : Collector {
          override fun getLeafCollector(ctx: LeafReaderContext): LeafCollector {
            // IndexSearcher treats CollectionTerminatedException as "skip this leaf" and carries
            // on with the next one. The flag makes every later leaf stop too once the processor
            // has returned false.
            if (exited) {
              // Early exit from a previous leaf collector
              throw CollectionTerminatedException()
            }
            return object : LeafCollector {
              private val storedFields = ctx.reader().storedFields()

              override fun collect(doc: Int) {
                val vfileId = storedFields.getVirtualFileIdForDoc(doc)
                if (vfileId != null) {
                  // Do not emit duplicate IDs
                  if (processedFileIds.add(vfileId)) {
                    if (!processWithRethrow(vfileId)) {
                      // Processor returned false; terminate collection
                      exited = true
                      throw CollectionTerminatedException()
                    }
                  }
                }
              }

              override fun setScorer(scorer: Scorable) {}
            }
          }

          override fun scoreMode(): ScoreMode = ScoreMode.COMPLETE_NO_SCORES
        }
      DirectoryReader.open(writer).use { reader ->
        val searcher = IndexSearcher(reader).apply { similarity = extension.similarity }
        searcher.search(VirtualFileInScopeQuery(scope, idFilter), collector)
        return@handleLuceneExceptions !exited // false means the processor stopped the iteration
      }
    }
  }

  override fun clearCaches() {
    // Nothing to do
  }

  /**
   * Waits for all currently pending changes to be applied and returns how long that took.
   */
  @VisibleForTesting
  suspend fun waitForPendingChanges(): Duration {
    val jobsToJoin =
      synchronized(lock) {
        allPendingChanges.map { it.job }
      }
    if (jobsToJoin.isEmpty()) {
      return Duration.ZERO // Nothing to wait for
    }

    logger.warn(
      "Waiting for ${jobsToJoin.size} pending Lucindex updates to complete on thread ${Thread.currentThread().name}"
    )
    val timeElapsed = timeSource.measureTime {
      jobsToJoin
        .joinAll() // Join all pending jobs, allowing reads to operate at the same time as updates
    }
    logger.warn("Flushed pending Lucindex updates in $timeElapsed")

    return timeElapsed
  }

  @Throws(IOException::class)
  override fun flush() {
      val queueFlushTime = runBlocking { waitForPendingChanges() }

      throwAndClearBackgroundExceptions { m, e -> IOException(m, e) }

      val (writer, luceneCommitTime) =
        try {
          handleLuceneExceptions { writer ->
            val duration = timeSource.measureTime { writer.commit() }
            writer to duration
          }
        } catch (e: StorageException) {
          (e.cause as? IOException)?.let { throw it }
          throw IOException(e)
        }

      try {
        // The commit has already succeeded, so a failure while reporting stats is only logged.
        extension.reportIndexFlushStats(queueFlushTime, luceneCommitTime, writer.docStats.numDocs) {
          writer.directory.totalFileLength()
        }
      } catch (e: Exception) {
        if (e is CancellationException || e is ControlFlowException) {
          throw e
        }
        logger.warn("Failed to report index flush stats", e)
      }
  }

  override fun isDirty(): Boolean {
      synchronized(lock) {
        if (allPendingChanges.isNotEmpty()) return true
      }
      if (backgroundExceptions.isNotEmpty()) return true
      val writer =
        synchronized(writerLock) {
          // A closed storage has nothing left to flush.
          if (closed) return false
          val existingWriter = indexWriter ?: return true
          // A missing or broken writer counts as dirty.
          if (existingWriter.tragicException != null || !existingWriter.isOpen) return true
          existingWriter
        }
      return try {
        writer.hasUncommittedChanges()
      } catch (e: Exception) {
        if (e is CancellationException || e is ControlFlowException) {
          throw e
        }
        // If the writer cannot say whether it has uncommitted changes, the storage is treated as
        // dirty.
        true
      }
  }

  @Throws(IOException::class)
  override fun close() {
    // Only the first caller tears down. Later callers block until it has finished, but they do not
    // see its exception.
    if (closing.getAndSet(true)) {
      closeComplete.await()
      return
    }

    try {
      val hasHealthyWriter = synchronized(writerLock) {
        indexWriter?.let { it.tragicException == null && it.isOpen } ?: false
      }

      // A broken writer cannot commit, so pending changes are cancelled instead of flushed.
      if (hasHealthyWriter) {
        flush()
      } else {
        val jobsToJoin = cancelPendingChanges()
        runBlocking { jobsToJoin.joinAll() }
        backgroundExceptions.clear()
      }
    } catch (e: StorageException) {
      // Converted because close declares only IOException.
      throw (e.cause as? IOException) ?: IOException(e)
    } finally {
      val writerToRelease = synchronized(writerLock) {
        // Setting closed and taking the writer under writerLock means getIndexWriter either
        // returns the writer before release or throws.
        closed = true
        indexWriter.also { indexWriter = null }
      }
      try {
        if (writerToRelease != null) {
          writerManager.releaseIndexWriter(indexPath, writerToRelease)
        }
      } finally {
        // Counted down in finally so waiting close callers never hang, even when release throws.
        closeComplete.countDown()
      }
    }
  }

  override fun isClosed(): Boolean = closed

  override fun isReadLockHeldByCurrentThread(): Boolean = false

  private fun getPendingChangeCount(): Int =
    synchronized(lock) {
      mostRecentPendingChanges.size
    }

  override fun keysCountApproximately(): Int {
    return try {
      val writer = synchronized(writerLock) { indexWriter } ?: return -1
      // numDocs counts Lucene documents, which can be several per file, plus pending files, which
      // may already be indexed. The result is therefore only approximate. It is -1 when no writer
      // is available.
      writer.docStats.numDocs + getPendingChangeCount()
    } catch (e: Exception) {
      -1
    }
  }

  /**
   * Ensures that the [key] matches the [inputId], so we don't get discrepancies in reads vs writes.
   *
   * We should not see any cases where this should happen, so this assertion merely ensures that our
   * assumption is correct.
   */
  private fun assertInputIdConsistent(key: Int, inputId: Int) {
    // Checked only when assertions are enabled.
    assert(key == inputId) { "Key $key does not match inputId $inputId" }
  }

  /**
   * StorageException passes through unchanged. PropagatedException is unwrapped to its cause.
   * Cancellation and control-flow exceptions are rethrown as they are. Anything else becomes a
   * StorageException unless its cause already is one.
   */
  private inline fun <T> handleLuceneExceptions(block: (IndexWriter) -> T): T {
    val indexWriter = getIndexWriter()
    try {
      return block(indexWriter)
    } catch (e: StorageException) {
      throw e
    } catch (e: PropagatedException) {
      throw e.cause
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) {
        throw e
      }
      (e.cause as? StorageException)?.let { throw it }
      throw StorageException(e)
    }
  }

  /**
   * The first queued exception becomes the cause and the rest are attached as suppressed. The
   * queue is drained, so each failure is reported once.
   */
  private inline fun throwAndClearBackgroundExceptions(exceptionFactory: (String, Throwable) -> Throwable) {
    val cause = backgroundExceptions.poll() ?: return
    val message = "Exceptions have occurred in the background since this index was last flushed"
    val exception = exceptionFactory(message, cause)
    while (true) {
      val suppressed = backgroundExceptions.poll() ?: break
      exception.addSuppressed(suppressed)
    }
    throw exception
  }

  /**
   * Runtime exception class to pass checked exceptions through Java functional interfaces when
   * necessary (such as the [Processor] passed to [processKeys]).
   *
   * Must be caught and unwrapped by a method that also declares the checked exception.
   */
  internal class PropagatedException(override val cause: Throwable) : RuntimeException(cause)

  companion object {
    /** Registry of live [LuceneIndexStorage]s per index. */
    internal val knownInstancesById = WeakHashMap<ID<Int, IndexedDocumentCollection>, MutableSet<LuceneIndexStorage>>()

    private fun IndexedDocumentCollection.toDocumentsForIndex(inputId: Int): List<List<IndexableField>> =
      documents.mapIndexed { idx, document -> getMetadataFields(inputId, idx) + document.fields }

    private fun registerKnownInstance(
      indexId: ID<Int, IndexedDocumentCollection>,
      instance: LuceneIndexStorage
    ) {
      synchronized(knownInstancesById) {
        knownInstancesById
          .getOrPut(indexId) { Collections.newSetFromMap(WeakHashMap<LuceneIndexStorage, Boolean>()) }
          .add(instance)
      }
    }

    /**
     * Waits for the pending changes of every known [LuceneIndexStorage] of [indexId] to complete.
     */
    internal suspend fun flushPendingChanges(indexId: ID<Int, IndexedDocumentCollection>) {
      coroutineScope {
        // The set is copied under the lock so the waits happen without holding the monitor.
        val instances = synchronized(knownInstancesById) {
          knownInstancesById[indexId]?.toList() ?: emptyList()
        }
        // Waits for all instances in parallel and returns only when all are done.
        instances.forEach { instance -> launch { instance.waitForPendingChanges() } }
      }
    }

    internal fun countPendingChanges(indexId: ID<Int, IndexedDocumentCollection>): Int =
      synchronized(knownInstancesById) {
        knownInstancesById[indexId]?.sumOf { g -> g.getPendingChangeCount() } ?: 0
      }
  }
}
