package com.android.studio.ml.npa.tools

import com.android.studio.ml.aistudio.GeminiApiTypeDecoder

import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow collector that takes each streamed JSON response string, extracts its image blobs
 * and emits the resulting list downstream.
 */
class ImageBlobCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<T> {
    /**
     * Values must be JSON response strings, since any other type throws ClassCastException on the
     * cast.
     */
    override suspend fun emit(value: T) {
        val responseString = value as String
        val blobList = GeminiApiTypeDecoder.extractImageBlobs(responseString)
        downstream.emit(blobList)
    }
}
