/*
 * Shares one Lucene IndexWriter per index directory among callers and counts references so that
 * the last release closes it. All writer and directory state sits in maps guarded by one
 * ReentrantLock. Each canonical path maps to an Open writer with a count or to a Closing writer
 * whose rollback runs in a coroutine, and callers that find a Closing entry wait on its condition.
 * A writer that reports a tragic event is rolled back in the background, and a later
 * getIndexWriter opens a fresh one. Each getIndexWriter should be paired with a releaseIndexWriter
 * for the same path and writer.
 */
package com.google.aiplugin.rag.lucene

import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.IndexWriter
import org.apache.lucene.index.IndexWriterConfig
import org.apache.lucene.index.IndexWriterConfig.OpenMode
import org.apache.lucene.store.Directory
import org.apache.lucene.store.FSDirectory
import org.apache.lucene.store.LockObtainFailedException
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.UnindexedFilesUpdater
import com.intellij.util.io.createDirectories
import java.io.IOException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.jvm.JvmInline
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.jcip.annotations.GuardedBy
import org.jetbrains.annotations.TestOnly

/**
 * IndexWriter management service. Controls open and closing IndexWriters.
 */
@Service(Service.Level.APP)
class LuceneIndexWriterManagerService @JvmOverloads constructor(
  private val coroutineScope: CoroutineScope,
  private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : Disposable {

  private val logger = thisLogger()

  /**
   * Open.refCount counts getIndexWriter calls not yet matched by a release. In Closing, condition
   * is signalled and the entry removed once job finishes the rollback.
   */
  private sealed class WriterState {
    abstract val writer: IndexWriter

    class Open(override val writer: IndexWriter, var refCount: Int) : WriterState()
    class Closing(
      override val writer: IndexWriter,
      val condition: java.util.concurrent.locks.Condition,
      val job: Job,
    ) : WriterState()
  }

  @JvmInline
  internal value class IndexPath(val nioPath: Path) {
    companion object {
      /**
       * Creates a missing directory first, because toRealPath fails on a path that does not exist.
       * It throws IllegalStateException when the path exists but is a file.
       */
      fun from(path: Path): IndexPath {
        if (!path.exists()) {
          path.createDirectories()
        }
        check(path.isDirectory()) { "Cannot open non-directory path $path as a Lucene index" }
        val realPath = path.toRealPath()
        return IndexPath(realPath)
      }
    }
  }

  private val lock = ReentrantLock()

  @GuardedBy("lock")
  private val openWriters: MutableMap<IndexPath, WriterState> = LinkedHashMap()

  @GuardedBy("lock")
  private val openDirectories: MutableMap<IndexPath, FSDirectory> = LinkedHashMap()

  /**
   * Incremented on every getIndexReader call, and read and reset only by getAndClearReaderCount.
   */
  private val readerOpenCount = ConcurrentHashMap<IndexPath, AtomicInteger>()

  // Limits the number of concurrent writes across all index writers.
  internal val writeBackpressure by lazy {
    // The capacity is twice the indexing thread count, so 4 indexing threads give 8.
    LuceneWriteBackpressure(2 * UnindexedFilesUpdater.getNumberOfIndexingThreads())
  }

  init {
    IndexWriterInitializer.ensureLoaded()
  }

  @GuardedBy("lock")
  private fun getNonClosingState(path: IndexPath): WriterState.Open? {
    while (true) {
      return when (val state = openWriters[path]) {
        is WriterState.Closing -> {
          logger.info("Waiting for writer for ${path.nioPath} to close...")
          state.condition.await()
          continue
        }
        is WriterState.Open -> {
          if (state.writer.tragicException != null) {
            startAsyncWriterRollback(path, state)
            continue
          }
          state
        }
        null -> null
      }
    }
  }

  /**
   * indexWriterConfig is used only when no healthy writer exists, so a caller that gets a shared
   * writer may get one built from another caller's config. ensureOpen throws if the shared writer
   * was closed outside this manager.
   */
  fun getIndexWriter(path: Path, indexWriterConfig: IndexWriterConfig): IndexWriter {
    lock.withLock {
      val indexPath = IndexPath.from(path)
      val state = getNonClosingState(indexPath) ?: WriterState.Open(
        openIndexWriter(indexPath, indexWriterConfig),
        0,
      ).also {
        openWriters[IndexPath(indexPath.nioPath)] = it
      }
      state.writer.ensureOpen(indexPath)
      state.refCount++
      return state.writer
    }
  }

  /**
   * A mismatched writer is ignored when it is already closed or the entry is Closing, for example
   * after a tragedy rollback or clearIndexData. A mismatched writer that is still open is an
   * error. A tragic writer is rolled back without decrementing, so its other holders later find a
   * Closing or missing entry.
   */
  fun releaseIndexWriter(path: Path, writer: IndexWriter) {
    lock.withLock {
      val indexPath = IndexPath.from(path)
      val state = openWriters[IndexPath(indexPath.nioPath)]
      if (state?.writer !== writer) {
        if (writer.isOpen && state !is WriterState.Closing) {
          throw IllegalArgumentException("Unknown IndexWriter for $path is still open")
        }
        return
      }

      if (state is WriterState.Open) {
        if (state.writer.tragicException != null) {
          startAsyncWriterRollback(indexPath, state)
          return
        }

        --state.refCount
        // With two holders, the first release leaves 1 and the second leaves 0 and closes with
        // commit. remove(key, value) drops the entry only while it still maps to this state.
        if (state.refCount == 0) {
          try {
            closeWriter(indexPath, state.writer, shouldRollback = false)
          }
          finally {
            openWriters.remove(IndexPath(indexPath.nioPath), state)
          }
        }
      }
    }
  }

  private fun handleIndexWriterTragedy(path: IndexPath, writer: IndexWriter) {
    // ATOMIC start keeps the coroutine from being cancelled before it begins, so a reported
    // tragedy is not dropped. Under the lock it acts only if the entry still holds this writer and
    // is still Open.
    coroutineScope.launch(backgroundDispatcher, CoroutineStart.ATOMIC) {
      lock.withLock {
        val state = openWriters[IndexPath(path.nioPath)]
        if (state?.writer !== writer) {
          logger.warn("Tried to handle tragedy for unknown IndexWriter for ${path.nioPath}")
          return@launch
        }

        if (state is WriterState.Open) {
          startAsyncWriterRollback(path, state)
        }
      }
    }
  }

  /**
   * Rollback discards uncommitted changes, while close commits them and falls back to rollback
   * when a prepareCommit is pending. Every Exception, rethrown ones included, is caught and
   * logged, so callers' map cleanup after this call always runs.
   */
  private fun closeWriter(path: IndexPath, writer: IndexWriter, shouldRollback: Boolean): Unit = try {
    when {
      shouldRollback -> writer.rollback()
      else -> {
        try {
          writer.close()
        }
        catch (e: IllegalStateException) {
          if (e.message?.contains("prepareCommit") == true) {
            logger.warn("Could not close IndexWriter for ${path.nioPath} normally because of pending prepareCommit, attempting rollback", e)
            writer.rollback()
          }
          else {
            throw e
          }
        }
      }
    }
  }
  catch (e: NoSuchFileException) {
    // The index files are already gone; nothing more to do here.
    logger.warn("IndexWriter for ${path.nioPath} was already deleted", e)
  }
  catch (e: Exception) {
    logger.warn("Could not close IndexWriter", e)
  }

  @GuardedBy("lock")
  private fun startAsyncWriterRollback(path: IndexPath, state: WriterState.Open) {
    require(openWriters[path] === state)

    lateinit var newState: WriterState.Closing
    val condition: java.util.concurrent.locks.Condition = lock.newCondition()

    // Capture the writer for the coroutine
    val writer = state.writer
    val job = coroutineScope.launch(start = CoroutineStart.LAZY) {
      withContext(backgroundDispatcher) {
        closeWriter(path, writer, shouldRollback = true)
      }
    }
    newState = WriterState.Closing(writer, condition, job)
    openWriters[path] = newState

    job.invokeOnCompletion {
      lock.withLock {
        condition.signalAll()
        openWriters.remove(path, newState)
      }
    }
    job.start()
  }

  /**
   * A healthy Open writer yields a near-real-time reader that includes its uncommitted changes.
   * Otherwise the reader comes from the cached directory and sees only committed data, and null
   * means nothing has been committed there. The caller must close the returned reader.
   */
  fun getIndexReader(path: Path): DirectoryReader? {
    return lock.withLock {
      val indexPath = IndexPath.from(path)

      readerOpenCount.computeIfAbsent(IndexPath(indexPath.nioPath)) { AtomicInteger(0) }.incrementAndGet()

      when (val state = openWriters[IndexPath(indexPath.nioPath)]) {
        is WriterState.Open -> {
          val writer = state.writer
          if (writer.tragicException != null || !writer.isOpen) {
            // The writer isn't open correctly, so we treat it as if there wasn't one:
            val dir = getOrOpenDirectory(indexPath)
            if (DirectoryReader.indexExists(dir)) DirectoryReader.open(dir) else null
          }
          else {
            DirectoryReader.open(writer)
          }
        }
        is WriterState.Closing, null -> {
          val dir = getOrOpenDirectory(indexPath)
          if (DirectoryReader.indexExists(dir)) DirectoryReader.open(dir) else null
        }
      }
    }
  }

  /**
   * Waits out any rollback in progress, then rolls back an Open writer whatever its refCount.
   * Holders of that writer find it closed and unknown when they release, so their releases return
   * quietly. The cached directory is closed before the files are deleted.
   */
  fun clearIndexData(path: Path) {
    lock.withLock {
      val indexPath = IndexPath.from(path)
      getNonClosingState(indexPath)?.let {
        closeWriter(indexPath, it.writer, shouldRollback = true)
        openWriters.remove(IndexPath(indexPath.nioPath), it)
      }
      try {
        openDirectories.remove(IndexPath(indexPath.nioPath))?.close()
      }
      catch (e: IOException) {
        logger.warn("Error closing FSDirectory", e)
      }

      // Actual delete
      FileUtil.deleteWithRenamingIfExists(indexPath.nioPath)
    }
  }

  /**
   * Caches at most one FSDirectory per path, so writers and readers of one index share it until
   * clearIndexData or dispose.
   */
  @GuardedBy("lock")
  private fun getOrOpenDirectory(path: IndexPath): FSDirectory = openDirectories.computeIfAbsent(IndexPath(path.nioPath)) {
    openFSDirectory(path.nioPath)
  }

  @GuardedBy("lock")
  private fun openIndexWriter(path: IndexPath, iwc: IndexWriterConfig): IndexWriter {
    val fsDir = getOrOpenDirectory(path)
    iwc.openMode = OpenMode.CREATE_OR_APPEND
    try {
      // Probes the write lock before the config is bound to a writer, since a config serves only one writer.
      fsDir.obtainLock(IndexWriter.WRITE_LOCK_NAME).close()
    }
    catch (e: LockObtainFailedException) {
      logger.warn("Could not obtain lock on index ${path.nioPath}", e)

      // Assumes the lock file is stale. If the lock still cannot be obtained, the writer's
      // LockObtainFailedException propagates.
      val deleted = Files.deleteIfExists(path.nioPath.resolve(IndexWriter.WRITE_LOCK_NAME))
      logger.info("Lock ${IndexWriter.WRITE_LOCK_NAME} deleted: $deleted")
    }
    // Opened after removing any stale lock file
    return TragedyReportingIndexWriter(path, fsDir, iwc)
  }

  private fun IndexWriter.ensureOpen(path: IndexPath) {
    check(isOpen) { "IndexWriter for ${path.nioPath} already closed" }
  }

  /**
   * Open writers are closed with a commit even while their refCount is above zero. Closing writers
   * have their job cancelled and are rolled back here before their waiters are woken. Directories
   * are closed only after every writer.
   */
  override fun dispose() {
    lock.withLock {
      openWriters.entries.toList().forEach { (path, state) ->
        when (state) {
          is WriterState.Open -> {
            closeWriter(path, state.writer, shouldRollback = false)
          }
          is WriterState.Closing -> {
            state.job.cancel()
            closeWriter(path, state.writer, shouldRollback = true)
            state.condition.signalAll()
          }
        }
      }
      openWriters.clear()

      openDirectories.values.forEach { it.close() }
      openDirectories.clear()
    }
  }

  @TestOnly
  fun getAndClearReaderCount(path: Path): Int {
    return readerOpenCount[IndexPath.from(path)]?.getAndSet(0) ?: 0
  }

  @TestOnly
  fun getOpenDirectories() = lock.withLock { openDirectories.values.toList() }

  private inner class TragedyReportingIndexWriter(private val path: IndexPath, directory: Directory, indexWriterConfig: IndexWriterConfig) :
    IndexWriter(directory, indexWriterConfig) {
    /**
     * Lets at most one tragedy handler be scheduled per writer, however often onTragicEvent is
     * invoked.
     */
    private val isTragedySet = AtomicBoolean(false)

    override fun onTragicEvent(tragedy: Throwable?, location: String?) {
      logger.warn("Unexpected tragic event in IndexWriter: $location", tragedy)
      super.onTragicEvent(tragedy, location)

      if (!isTragedySet.getAndSet(true)) {
        handleIndexWriterTragedy(path, this)
      }
    }
  }

  companion object {
    /**
     * Returns the application-level instance of this service.
     */
    @JvmStatic
    fun getInstance(): LuceneIndexWriterManagerService = service()
  }
}
