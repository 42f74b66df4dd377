/*
 * Value key that pairs a path with a diff chunk and compares by both.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

import com.android.tools.diff.DiffChunk

data class DiffChunkKey(val path: String, val chunk: DiffChunk)
