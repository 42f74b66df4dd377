/*
 * Gives FindMaterialSymbolsTool.downloadAndParseMetadata as a no-argument suspend supplier, which
 * fetches the metadata over the network.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata

internal class DownloadMetadataFallback () : suspend () -> MaterialIconsMetadata {
    override suspend fun invoke(): MaterialIconsMetadata {
        return FindMaterialSymbolsTool.downloadAndParseMetadata()
    }
}
