/*
 * Keeps one ChangeReviewStore per backing VirtualFile in a project and counts its holders by the
 * parent Disposables that asked for it. createNewStore makes an empty file under the project's
 * data directory, writes the initial data through ChangeReviewStore.saveToFile, then takes the
 * same lookup path as getExistingStore. Each distinct parent gets a disposal callback, and when
 * the last parent of a file is disposed the entry is dropped and the store is disposed. The stores
 * map is guarded by synchronizing on itself, and the runUsingStore overloads use a temporary
 * parent so the store is held only for one block.
 */
package com.google.tools.aiplugin.editor.changereview.session

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.backgroundWriteAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

@Service(Service.Level.PROJECT)
internal class ChangeReviewStoreManager(
  private val project: Project,
  private val coroutineScope: CoroutineScope? = null,
  private val ioDispatcher: CoroutineContext = Dispatchers.IO,
) : Disposable {
  /**
   * Project-only constructor: the scope stays null and stores use Dispatchers.IO.
   */
  constructor(project: Project) : this(project, null, Dispatchers.IO)

  // Key by VirtualFile (which has strong reference)
  internal val stores = mutableMapOf<VirtualFile, StoreEntry>()
  /**
   * parentDisposables holds the current holders of the store, and the store is disposed once this
   * set is empty.
   */
  data class StoreEntry(
    val store: ChangeReviewStore,
    val parentDisposables: MutableSet<Disposable> = mutableSetOf(),
  )

  suspend fun createNewStore(
    fileName: String,
    parentDisposable: Disposable,
    initialData: Pair<ChangeReviewState, SessionMetadata>
  ): ChangeReviewStore {
    // The file is created on ioDispatcher inside a background write action because creating files
    // in the VFS requires write access.
    val virtualFile = withContext(ioDispatcher) {
      // Create the file in VFS; fails if it already exists
      backgroundWriteAction {
        val dir = requireNotNull(
          VfsUtil.createDirectoryIfMissing(
            ProjectUtil.getProjectDataPath(project, CHANGE_REVIEW_DIRECTORY).toString()
          )
        )

        val existing = dir.findChild(fileName)
        // Throws IllegalArgumentException when a file with this name already exists, so a new
        // store never reuses an existing file.
        require(existing == null || !existing.exists()) {
          "File ${existing?.path} already exists."
        }

        dir.createChildData(this@withContext, fileName)
      }
    }

    val (initialState, initialMetadata) = initialData
    ChangeReviewStore.saveToFile(virtualFile, initialState, initialMetadata, ioDispatcher)
    return getExistingStoreImpl(virtualFile, parentDisposable, initialData)
  }

  fun getExistingStore(
    virtualFile: VirtualFile,
    parentDisposable: Disposable
  ): ChangeReviewStore {
    return getExistingStoreImpl(virtualFile, parentDisposable)
  }

  /**
   * Gets the currently active stores.
   */
  internal fun activeStores(): List<ChangeReviewStore> =
    synchronized(stores) { stores.values.map { it.store } }.filter { it.isActive }

  /**
   * Finds an active store associated with the given conversation ID.
   * Returns null if no such store is found or it's not active.
   */
  suspend fun findStoreByConversationId(conversationId: String): ChangeReviewStore? {
    // A blank id matches nothing, so no store is queried.
    if (conversationId.isBlank()) return null

    for (store in activeStores()) {
      try {
        val metadata = store.getMetadata()
        // isActive is checked again because the store may stop being active while getMetadata
        // suspends, after the activeStores snapshot was taken.
        if (metadata.reviewConversationId == conversationId && store.isActive) {
          return store
        }
      }
      catch (e: CancellationException) {
        // Rethrows only if this coroutine is itself cancelled. A cancellation that comes from a
        // single store is treated like any other failure, and the loop goes on to the next store.
        currentCoroutineContext().ensureActive()
      }
      catch (e: Exception) {
        // Continue to next store
      }
    }
    return null
  }

  private fun getExistingStoreImpl(
    virtualFile: VirtualFile,
    parentDisposable: Disposable,
    initialData: Pair<ChangeReviewState, SessionMetadata>? = null
  ): ChangeReviewStore {
    require(virtualFile.exists()) {
      "File ${virtualFile.path} does not exist."
    }

    // shouldRegister is true only when this parent is new for the entry. For example, requests
    // from parents A, A and B register two callbacks, not three.
    val (store, shouldRegister) = synchronized(stores) {
      val entry = stores[virtualFile]
      if (entry != null) {
        val added = entry.parentDisposables.add(parentDisposable)
        entry.store to added
      } else {
        // Load from VFS
        val store = ChangeReviewStoreImpl(
          virtualFile = virtualFile,
          parentDisposable = this,
          customCoroutineScope = coroutineScope,
          ioDispatcher = ioDispatcher,
          initialData = initialData,
          project = project
        )
        val entry = StoreEntry(store, mutableSetOf(parentDisposable))
        stores[virtualFile] = entry
        store to true
      }
    }

    // The callback is registered outside the lock, after the entry is in place.
    if (shouldRegister) {
      Disposer.register(parentDisposable) {
        onParentDisposed(virtualFile, parentDisposable)
      }
    }
    return store
  }

  private fun onParentDisposed(virtualFile: VirtualFile, parentDisposable: Disposable) {
    val storeToDispose = synchronized(stores) {
      // Returns when the entry is already gone, for example after the manager has cleared the map.
      val entry = stores[virtualFile] ?: return
      entry.parentDisposables.remove(parentDisposable)

      // For example, with parents {A, B}, disposing A leaves {B} and keeps the store. Disposing B
      // then empties the set, removes the entry and returns the store.
      if (entry.parentDisposables.isEmpty()) {
        stores.remove(virtualFile)
        entry.store
      } else {
        null
      }
    }

    // Dispose the store outside the lock
    if (storeToDispose != null && !Disposer.isDisposed(storeToDispose)) {
      Disposer.dispose(storeToDispose)
    }
  }

  suspend fun <T> runUsingStore(virtualFile: VirtualFile, block: suspend (ChangeReviewStore) -> T): T {
    // Disposing the temporary parent in finally releases this call's hold, which disposes the
    // store if no other parent holds it.
    val tempDisposable = Disposer.newDisposable("runUsingStore")
    val store = getExistingStore(virtualFile, tempDisposable)
    return try {
      block(store)
    }
    finally {
      Disposer.dispose(tempDisposable)
    }
  }

  suspend fun <T> runUsingStore(
    fileName: String,
    initialData: Pair<ChangeReviewState, SessionMetadata>,
    block: suspend (ChangeReviewStore) -> T
  ): T {
    val tempDisposable = Disposer.newDisposable("runUsingStore")
    // Fails if the file already exists.
    val store = createNewStore(fileName, tempDisposable, initialData)
    return try {
      block(store)
    }
    finally {
      Disposer.dispose(tempDisposable)
    }
  }

  override fun dispose() {
    synchronized(stores) {
      // Only forgets the entries. Later parent callbacks find no entry and return early.
      stores.clear()
    }
  }

  companion object {
    fun getInstance(project: Project): ChangeReviewStoreManager = project.service()
    /**
     * Name of the subdirectory under the project data path that holds the store files.
     */
    const val CHANGE_REVIEW_DIRECTORY = "change_review"
  }
}
