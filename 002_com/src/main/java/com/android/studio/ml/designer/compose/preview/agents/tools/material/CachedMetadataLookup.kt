/*
 * Wraps FindMaterialSymbolsTool.getCachedOrLoadMetadata as a no-argument suspend function value,
 * for callers that take a metadata supplier.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata

internal class CachedMetadataLookup () : suspend () -> MaterialIconsMetadata {
    override suspend fun invoke(): MaterialIconsMetadata {
        return FindMaterialSymbolsTool.getCachedOrLoadMetadata()
    }
}
