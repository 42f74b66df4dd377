// Stand-in for the IDE's VirtualFileManager: file systems by protocol (local, and the descriptor's `virtualFileSystem` entries) and the VFS_CHANGES topic.
package com.intellij.openapi.vfs

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.util.messages.Topic
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

open class VirtualFileManager protected constructor() {
  private val systems = ConcurrentHashMap<String, VirtualFileSystem>()

  open fun getFileSystem(protocol: String?): VirtualFileSystem? {
    protocol ?: return null
    if (protocol == LocalFileSystem.PROTOCOL) return LocalFileSystem.getInstance()
    systems[protocol]?.let { return it }
    val entry = PluginDescriptors.extensions("com.intellij.virtualFileSystem").firstOrNull { it.attribute("key") == protocol }
      ?: return null
    val cls = Class.forName(entry.implementationClass ?: return null)
    return systems.computeIfAbsent(protocol) {
      (ComponentManagerImpl.objectInstance(cls) ?: cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) as VirtualFileSystem
    }
  }

  open fun findFileByUrl(url: String): VirtualFile? {
    val protocol = extractProtocol(url) ?: return null
    return getFileSystem(protocol)?.findFileByPath(extractPath(url))
  }

  open fun refreshAndFindFileByUrl(url: String): VirtualFile? = findFileByUrl(url)

  open fun findFileByNioPath(path: Path): VirtualFile? = LocalFileSystem.getInstance().findFileByNioFile(path)

  open fun refreshAndFindFileByNioPath(path: Path): VirtualFile? = findFileByNioPath(path)

  /**
   * Nothing is refreshed: the sync refresh returns 0 at once, and the async one runs postAction
   * right away on the caller's thread, not after a background refresh as in the IDE.
   */
  open fun syncRefresh(): Long = 0

  open fun asyncRefresh(postAction: Runnable? = null): Long {
    postAction?.run()
    return 0
  }

  open fun addVirtualFileListener(listener: VirtualFileListener, parentDisposable: Disposable) {
    val connection = com.intellij.openapi.application.ApplicationManager.getApplication().messageBus.connect(parentDisposable)
    connection.subscribe(VFS_CHANGES, BulkVirtualFileListenerAdapter(listener))
  }

  /**
   * Stays 0; the IDE's count grows with each VFS change.
   */
  open fun getModificationCount(): Long = 0

  companion object {
    @JvmField val VFS_CHANGES: Topic<BulkFileListener> = Topic("VFS changes", BulkFileListener::class.java)

    private val instance = VirtualFileManager()

    @JvmStatic fun getInstance(): VirtualFileManager = instance

    @JvmStatic fun constructUrl(protocol: String, path: String): String = "$protocol://$path"

    @JvmStatic fun extractProtocol(url: String): String? = url.indexOf("://").takeIf { it > 0 }?.let { url.substring(0, it) }

    @JvmStatic fun extractPath(url: String): String = url.indexOf("://").let { if (it < 0) url else url.substring(it + 3) }
  }
}
