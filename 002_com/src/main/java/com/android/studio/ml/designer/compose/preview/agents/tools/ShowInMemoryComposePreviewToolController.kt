/*
 * Keeps decoded preview images as Compose state for a payload view and opens preview images in
 * editor tabs. openPreview skips UNC paths and focuses a tab already matched by the path stored in
 * its user data. Otherwise it reads the bytes on the IO dispatcher and opens an in-memory file on
 * the EDT. decodeImages and loadPreviews fill the image list with one entry per blob and raise an
 * error flag only when every entry fails. onHidden clears both.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.google.studiobot.datamodel.data.Blob
import com.google.studiobot.ui.api.PayloadController
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.BinaryLightVirtualFile

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.nio.file.Path
import java.util.concurrent.CancellationException
import javax.imageio.ImageIO
import kotlin.io.path.isRegularFile
import kotlin.io.path.readBytes

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowInMemoryComposePreviewToolController(
  private val project: Project? = null,
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PayloadController {
  /**
   * Entries line up by position with the blobs passed to decodeImages; null marks a blob with no
   * path, unreadable bytes or an undecodable image.
   */
  private val _decodedImages = mutableStateListOf<BufferedImage?>()
  val decodedImages: List<BufferedImage?> = _decodedImages
  /**
   * True only when a non-empty batch produced no image at all; an empty batch leaves it false.
   */
  var isDecodingError by mutableStateOf(false)
    private set

  /**
   * Resetting here means a payload shown again starts with no stale images until it is decoded
   * again.
   */
  override fun onHidden() {
    _decodedImages.clear()
    isDecodingError = false
  }

  /**
   * Opens the image at the [blob]'s path in an editor tab named after its [label], or focuses the tab
   * already showing it. [index] is used for the fallback file name when the [label] is null or blank.
   */
  suspend fun openPreview(blob: Blob?, label: String?, index: Int = 0) {
    val project = project ?: return
    if (project.isDisposed) return

    val path = blob?.path ?: return
    // Checked before any file-system access, so such paths reach neither the tab lookup nor the
    // disk read.
    if (isUnsafeOrUncPath(path)) {
      Logger.getInstance(ShowInMemoryComposePreviewToolController::class.java)
        .warn("Rejected unsafe UNC/remote path for preview image: $path")
      return
    }

    // Fast path: if an editor is already open for this path, focus it and skip the disk read.
    val openedExisting =
      withContext(Dispatchers.EDT) {
        // Returning true ends openPreview without reading, because a disposed project cannot show
        // an editor.
        if (project.isDisposed) return@withContext true
        val fileEditorManager = FileEditorManager.getInstance(project)
        val existing = fileEditorManager.findOpenPreviewFile(path) ?: return@withContext false
        fileEditorManager.openFile(existing, true)
        true
      }
    if (openedExisting) return

    val bytes = withContext(ioDispatcher) {
      readPreviewBytes(path)
    } ?: return

    withContext(Dispatchers.EDT) {
      if (project.isDisposed) return@withContext
      val fileEditorManager = FileEditorManager.getInstance(project)
      // Looked up again because another call may have opened a tab for this path while the bytes
      // were being read; reusing it avoids a duplicate tab.
      val file = fileEditorManager.findOpenPreviewFile(path)
                 ?: BinaryLightVirtualFile(buildPreviewFileName(label, index), bytes).apply {
                   // findOpenPreviewFile matches on this stored path, so later calls for the same
                   // path focus this tab.
                   putUserData(PREVIEW_BLOB_PATH_KEY, path)
                 }
      fileEditorManager.openFile(file, true)
    }
  }

  internal fun FileEditorManager.findOpenPreviewFile(path: Path): VirtualFile? {
    return openFiles.firstOrNull { it.getUserData(PREVIEW_BLOB_PATH_KEY) == path }
  }

  private fun readPreviewBytes(path: Path): ByteArray? {
    return try {
      // Missing paths and non-regular files such as directories yield null without a warning.
      path.takeIf { it.isRegularFile() }?.readBytes()
    } catch (e: CancellationException) {
      throw e
    } catch (e: ProcessCanceledException) {
      throw e
    } catch (e: Exception) {
      Logger.getInstance(ShowInMemoryComposePreviewToolController::class.java)
        .warn("Failed to read in-memory preview image bytes: $path", e)
      null
    }
  }

  /**
   * Returns a file-name-safe tab name for the given [label], suffixed with `.png`. Falls back to
   * `compose_preview_<index + 1>.png` when [label] is null or blank after sanitizing.
   */
  internal fun buildPreviewFileName(label: String?, index: Int): String {
    // Replacement happens before trimming; a null label, or one blank afterwards, with index 2
    // gives "compose_preview_3".
    val sanitized = label?.replace(INVALID_FILENAME_CHARS_REGEX, "_")?.trim()?.takeIf { it.isNotBlank() }
                    ?: "compose_preview_${index + 1}"
    // The check ignores case, so a sanitized name ending in ".PNG" is kept as is rather than
    // becoming ".PNG.png".
    return if (sanitized.endsWith(".png", ignoreCase = true)) sanitized else "$sanitized.png"
  }

  internal fun isUnsafeOrUncPath(path: Path): Boolean {
    val pathString = path.toString()
    // Both separator styles count, so a path beginning with two backslashes or with "//" is
    // rejected.
    if (pathString.startsWith("\\\\") || pathString.startsWith("//")) return true
    // Also catches paths whose root has the prefix even if the full string does not; a relative
    // path has a null root and gives false.
    return path.root?.toString()?.let { rootString ->
      rootString.startsWith("\\\\") || rootString.startsWith("//")
    } == true
  }

  private fun decodePreviewImage(bytes: ByteArray): BufferedImage? {
    return try {
      // ImageIO.read returns null when no reader recognizes the bytes, so unknown formats also
      // yield null, with no warning.
      ImageIO.read(ByteArrayInputStream(bytes))
    } catch (e: CancellationException) {
      throw e
    } catch (e: ProcessCanceledException) {
      throw e
    } catch (e: Exception) {
      Logger.getInstance(ShowInMemoryComposePreviewToolController::class.java)
        .warn("Failed to decode in-memory preview image", e)
      null
    }
  }

  suspend fun decodeImages(blobs: List<Blob>) {
    // Cleared before suspending, so observers see an empty list while decoding runs.
    _decodedImages.clear()
    isDecodingError = false
    if (blobs.isEmpty()) return
    // Reading and decoding run on ioDispatcher; the state list is only changed after returning
    // from it.
    val decodedImages = withContext(ioDispatcher) {
      blobs.map { blob ->
        blob.path?.let { readPreviewBytes(it) }?.let { bytes -> decodePreviewImage(bytes) }
      }
    }
    _decodedImages.addAll(decodedImages)
    // Example: three blobs with one decoded gives false; three nulls give true.
    isDecodingError = decodedImages.all { it == null }
  }

  /** Decodes the images of [payload]'s rendered previews (the previews that failed have none). */
  suspend fun loadPreviews(payload: ShowInMemoryComposePreviewTool.Payload) {
    // Null blobs are dropped first, so positions in decodedImages follow only the non-null blobs.
    decodeImages(payload.imageBlobs.filterNotNull())
  }
}
