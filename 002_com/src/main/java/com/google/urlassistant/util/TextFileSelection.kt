package com.google.urlassistant.util

/** A range of text in the file at [filePath], from [startOffset] to [endOffset]. */
data class TextFileSelection(val filePath: String, val startOffset: Int, val endOffset: Int)
