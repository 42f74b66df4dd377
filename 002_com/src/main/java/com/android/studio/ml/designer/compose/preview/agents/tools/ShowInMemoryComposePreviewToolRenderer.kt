package com.android.studio.ml.designer.compose.preview.agents.tools

import com.intellij.openapi.util.Key

import java.nio.file.Path

import kotlin.text.Regex

internal const val OPEN_PREVIEW_IN_EDITOR_TOOLTIP = "Click to open in editor"

/**
 * Takes a zero-based index but labels from one, so index 0 yields "Compose preview 1".
 */
internal fun defaultPreviewImageDescription(index: Int): String = "Compose preview ${index + 1}"

/** Matches characters that are not allowed in file names. */
internal val INVALID_FILENAME_CHARS_REGEX = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

/** Key under which the path of a preview's image blob is stored. */
internal val PREVIEW_BLOB_PATH_KEY: Key<Path> = Key.create("ShowInMemoryComposePreview.blobPath")
