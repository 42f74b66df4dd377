package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.intellij.openapi.diagnostic.Logger

private const val MAX_CANDIDATE_OPTIONS = 12

/**
 * Same query string as the request in DownloadAndParseMetadata.
 */
private const val METADATA_URL =
  "https://fonts.google.com/metadata/icons?key=material_symbols&incomplete=true"

private const val METADATA_CACHE_KEY = "material_symbols_metadata"

/**
 * Shared logger registered under FindMaterialSymbolsTool's category.
 */
internal val LOG = Logger.getInstance(FindMaterialSymbolsTool::class.java)
