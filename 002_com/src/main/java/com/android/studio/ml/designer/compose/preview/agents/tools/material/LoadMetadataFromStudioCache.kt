/*
 * Gets the metadata future from the IDE's download cache service on the IO dispatcher. It then
 * suspends until that future completes, without blocking a thread.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.asDeferred
import kotlinx.coroutines.withContext

internal class LoadMetadataFromStudioCache () : suspend () -> MaterialIconsMetadata {
    override suspend fun invoke(): MaterialIconsMetadata {
        val future = withContext(Dispatchers.IO, MetadataFutureLookup())
        // If the future completed with an exception, await rethrows that exception here.
        return future.asDeferred().await()
    }
}
