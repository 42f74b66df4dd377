package com.android.studio.ml.designer.compose.preview.agents.tools

import kotlinx.serialization.Serializable

/**
 * The result of the copy binary file tool.
 *
 * Provides the paths of both the source and target files, and the number of bytes copied.
 *
 * @property status The outcome of the operation.
 * @property sourcePath The path of the original file that was copied.
 * @property targetPath The path where the file was saved.
 * @property byteSizeCopied The total number of bytes copied.
 * @property copiedFileCount The number of files copied, if given.
 * @property copiedFiles The files that were copied, if given.
 */
@Serializable
data class CopyBinaryFileResponse(
  val status: String,
  val sourcePath: String,
  val targetPath: String,
  val byteSizeCopied: Long,
  val copiedFileCount: Int? = null,
  val copiedFiles: List<String>? = null,
)
