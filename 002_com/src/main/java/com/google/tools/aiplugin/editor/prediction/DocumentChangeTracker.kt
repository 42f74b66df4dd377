package com.google.tools.aiplugin.editor.prediction

import com.android.tools.diff.FileHeader
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.toNioPathOrNull
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.nio.file.Path
import kotlin.time.Clock
import kotlinx.coroutines.channels.Channel

/**
 * Listens to every document in the editor and turns each real edit into a Create or DeferredDelta
 * message on an unbounded channel.
 */
class DocumentChangeTracker(
  /** Clock to use for timestamps. */
  val clock: Clock,
  /** Disposable to clean up listener. */
  val disposable: Disposable,
  /** Documents which should be ignored. */
  private val isIgnored: (Path) -> Boolean = { false },
) : DocumentListener, ChangeTracker {
  /** Channel onto which changes are sent. */
  private val channel = Channel<DocumentChange>(Channel.UNLIMITED)

  /** Id to assign to the next document change. */
  private var changeId = 0

  /**
   * Stamp of the last change extracted from each document. There is an entry for each document we
   * have tracked a change in recently.
   */
  val docs: MutableMap<Path, Long> = mutableMapOf()

  /** Start listening for changes in the workspace. */
  override fun start(): Channel<DocumentChange> {
    EditorFactory.getInstance().eventMulticaster.addDocumentListener(this, disposable)
    return channel
  }

  override fun documentChanged(event: DocumentEvent) {
    // If the old and new fragments are identical, the document isn't actually dirty.
    if (
      event.oldFragment.length == event.newFragment.length &&
        event.oldFragment.contentEquals(event.newFragment)
    ) {
      return
    }

    val doc = event.document
    val file = FileDocumentManager.getInstance().getFile(doc) ?: return
    if (!file.isInLocalFileSystem) {
      return
    }
    if (file.fileType.isBinary) {
      return
    }

    // Compute the Nio path.
    val path = file.toNioPathOrNull() ?: return

    if (isIgnored(path)) {
      return
    }

    val now = clock.now()
    val lastTimestamp = docs[path]
    val message =
      if (lastTimestamp == null || lastTimestamp != event.oldTimeStamp) {
        val fileHeader = FileHeader(path.toString(), formatLegacyTime(now), doc.modificationStamp)
        DocumentChange.Create(changeId++, fileHeader, doc.text)
      } else {
        DocumentChange.DeferredDelta(
          changeId++,
          doc.text,
          event.offset,
          event.oldFragment.toString(),
          event.newFragment.toString(),
          FileHeader(path.toString(), formatLegacyTime(now), event.oldTimeStamp),
          FileHeader(path.toString(), formatLegacyTime(now), doc.modificationStamp),
        )
      }
    // Recording the new stamp lets the next event's oldTimeStamp chain onto this change.
    docs[path] = doc.modificationStamp
    // The channel is UNLIMITED, so a send is never refused for lack of capacity.
    channel.trySend(message)
  }

  /** Clear all document changes. */
  @RequiresEdt
  fun clear() {
    // With no stamps left, the next change in each document is sent as a full Create.
    docs.clear()
    channel.trySend(DocumentChange.Clear)
  }

  /**
   * Clear the history of specific files (for example if they are deleted).
   *
   * @param paths The paths to clean up.
   */
  @RequiresEdt
  override fun clear(paths: List<String>) {
    for (path in paths) {
      // Keys were stored as NIO paths, so the string is converted to match. Dropping the stamp
      // also forces the next change here to be a Create.
      docs.remove(Path.of(path))
      channel.trySend(DocumentChange.Remove(path))
    }
  }
}
