/*
 * Downloads the Material Symbols metadata from METADATA_URL and parses it, turning each failure
 * into an IOException. The request is opened through HttpRequests, the HTTP status is checked, and
 * the body stream is parsed inside connect.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata
import com.intellij.util.io.HttpRequests

import java.io.IOException
import java.net.HttpURLConnection

import kotlinx.coroutines.CoroutineScope

/**
 * Takes the CoroutineScope as its parameter so it can be given to withContext. The scope itself
 * is not used.
 */
internal class DownloadAndParseMetadata () :
    suspend (CoroutineScope) -> MaterialIconsMetadata {
    override suspend fun invoke(scope: CoroutineScope): MaterialIconsMetadata {
        return HttpRequests.request(METADATA_URL).connect { request ->
            val conn =
                request.connection as? HttpURLConnection
                    ?: throw IOException("Metadata URL does not return an HTTP connection")
            val code = conn.responseCode
            // Any status other than 200, such as 404 or 500, throws before the body is read, so an
            // error page never reaches the parser.
            if (code != HttpURLConnection.HTTP_OK) {
                throw IOException("Failed to download Material Symbols metadata (HTTP $code).")
            }
            val result = MaterialIconsMetadata.parse(request.inputStream)
            // parse returns a Result; a failure is rethrown as an IOException that keeps the parse
            // error as its cause.
            return@connect result.getOrElse {
                throw IOException("Error parsing Material Symbols metadata: ${it.message}", it)
            }
        }
    }
}
