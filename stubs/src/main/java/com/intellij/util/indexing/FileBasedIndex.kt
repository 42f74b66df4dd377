// Stand-in for the IDE's FileBasedIndex: indexes the project's files into the registered file-based indexes.
package com.intellij.util.indexing

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.openapi.roots.ContentIterator
import com.intellij.util.indexing.impl.ValueContainerProcessor
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.Processor
import com.intellij.util.indexing.storage.FileBasedIndexLayoutProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The host's file-based index. An index is brought up to date when a caller asks for it
 * ([ensureUpToDate]): the files of the scope that the extension's input filter takes are read and
 * mapped by its indexer, and changed, new and removed files are handed to the index's storage,
 * which a [FileBasedIndexLayoutProvider] opens; then the storage is flushed.
 */
abstract class FileBasedIndex {
  /** Which files an index takes. */
  fun interface InputFilter {
    fun acceptInput(file: VirtualFile): Boolean
  }

  abstract fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean

  abstract fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project): Map<K, V>

  abstract fun <K> processAllKeys(id: ID<K, *>, processor: Processor<in K>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean

  /** The file with this id (see [getFileId]), or null when it is gone. */
  abstract fun findFileById(id: Int): VirtualFile?

  companion object {
    private val ids = ConcurrentHashMap<String, Int>()
    private val paths = ConcurrentHashMap<Int, String>()
    private val nextId = AtomicInteger(1)

    @JvmStatic
    fun getInstance(): FileBasedIndex = FileBasedIndexImpl

    /** A stable id of [file] (by path) for as long as the host runs. */
    @JvmStatic
    fun getFileId(file: VirtualFile): Int =
      ids.computeIfAbsent(file.path) { path -> nextId.getAndIncrement().also { paths[it] = path } }

    internal fun pathOf(id: Int): String? = paths[id]
  }
}

private object FileBasedIndexImpl : FileBasedIndex() {
  private val logger = Logger.getInstance(FileBasedIndex::class.java)

  private class IndexState<K, V>(val extension: FileBasedIndexExtension<K, V>, val storage: VfsAwareIndexStorage<K, V>) {
    /** Stamp (time stamp and length) of each file as last indexed; the value is whether it gave keys. */
    val indexed = ConcurrentHashMap<Int, Pair<Long, Set<K>>>()
  }

  private val states = ConcurrentHashMap<ID<*, *>, IndexState<*, *>>()

  @Suppress("UNCHECKED_CAST")
  private fun <K, V> state(id: ID<K, V>): IndexState<K, V> =
    states.computeIfAbsent(id) {
      val extension = FileBasedIndexExtension.EXTENSION_POINT_NAME.extensionList.firstOrNull { it.name == id } as FileBasedIndexExtension<K, V>?
        ?: throw IllegalArgumentException("No file-based index $id is registered")
      val storage = FileBasedIndexLayoutProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.openIndexStorage(extension) }
        ?: throw IllegalStateException("No storage is provided for the index $id")
      // File ids live only as long as the host runs, so what an earlier run stored is dropped.
      storage.clear()
      IndexState(extension, storage)
    } as IndexState<K, V>

  override fun ensureUpToDate(indexId: ID<*, *>, project: Project?, filter: GlobalSearchScope?): Boolean {
    val scope = filter ?: project?.let { GlobalSearchScope.projectScope(it) } ?: return false
    update(state(indexId), project, scope)
    return true
  }

  private fun <K, V> update(state: IndexState<K, V>, project: Project?, scope: GlobalSearchScope) = synchronized(state) {
    val inputFilter = state.extension.getInputFilter()
    val seen = HashSet<Int>()
    var changed = 0
    for (root in scope.getRoots()) {
      VfsUtilCore.iterateChildrenRecursively(root, VirtualFileFilter { file -> !(file.isDirectory && file.name.startsWith(".")) }, ContentIterator { file ->
        if (!file.isDirectory && scope.contains(file) && inputFilter.acceptInput(file)) {
          val fileId = getFileId(file)
          seen += fileId
          val stamp = file.timeStamp * 31 + file.length
          val previous = state.indexed[fileId]
          if (previous?.first != stamp) {
            val data = state.extension.getIndexer().map(FileContentImpl(file, project))
            // The storage keeps one entry per key and file: stale keys go, the others are replaced.
            previous?.second?.filter { it !in data.keys }?.forEach { state.storage.removeAllValues(it, fileId) }
            data.forEach { (key, value) ->
              if (previous != null && key in previous.second) state.storage.updateValue(key, fileId, value)
              else state.storage.addValue(key, fileId, value)
            }
            state.indexed[fileId] = stamp to data.keys.toSet()
            changed++
          }
        }
        true
      })
    }
    // Files of the scope indexed before that are gone now.
    state.indexed.keys.filter { it !in seen }.forEach { fileId ->
      val path = pathOf(fileId)
      val file = path?.let { LocalFileSystem.getInstance().findFileByPath(it) }
      if (file == null || !file.isValid || (scope.contains(file) && !inputFilter.acceptInput(file))) {
        state.indexed.remove(fileId)?.second?.forEach { state.storage.removeAllValues(it, fileId) }
        changed++
      }
    }
    if (changed > 0) {
      logger.info("Indexed $changed changed files for ${state.extension.name}")
      state.storage.flush()
    }
  }

  override fun <K, V> getFileData(id: ID<K, V>, file: VirtualFile, project: Project): Map<K, V> {
    val state = state(id)
    ensureUpToDate(id, project, GlobalSearchScope.projectScope(project))
    val fileId = getFileId(file)
    val result = LinkedHashMap<K, V>()
    state.indexed[fileId]?.second?.forEach { key ->
      state.storage.read(key, ValueContainerProcessor<V, Exception> { container -> container.forEach { inputId, value -> if (inputId == fileId) result[key] = value; true } })
    }
    return result
  }

  override fun <K> processAllKeys(id: ID<K, *>, processor: Processor<in K>, scope: GlobalSearchScope, idFilter: IdFilter?): Boolean {
    val state = state(id)
    scope.getProject()?.let { ensureUpToDate(id, it, scope) }
    return state.storage.processKeys(processor, scope, idFilter)
  }

  override fun findFileById(id: Int): VirtualFile? = pathOf(id)?.let { LocalFileSystem.getInstance().findFileByPath(it) }?.takeIf { it.isValid }

  private class FileContentImpl(private val file: VirtualFile, private val project: Project?) : FileContent {
    private val bytes by lazy { file.contentsToByteArray() }

    override fun getFile(): VirtualFile = file

    override fun getFileName(): String = file.name

    override fun getFileType() = file.fileType

    override fun getContent(): ByteArray = bytes

    override fun getContentAsText(): CharSequence = String(bytes, file.charset)

    override fun getProject(): Project? = project
  }
}
