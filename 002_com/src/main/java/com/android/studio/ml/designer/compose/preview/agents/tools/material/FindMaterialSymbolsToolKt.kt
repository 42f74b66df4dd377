package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata
import com.intellij.openapi.diagnostic.Logger
import java.awt.image.BufferedImage
import kotlinx.coroutines.CoroutineScope

internal const val MAX_CANDIDATE_OPTIONS = 12

/**
 * Same query string as the request in DownloadAndParseMetadata.
 */
internal const val METADATA_URL =
  "https://fonts.google.com/metadata/icons?key=material_symbols&incomplete=true"

internal const val METADATA_CACHE_KEY = "material_symbols_metadata"

/**
 * Shared logger registered under FindMaterialSymbolsTool's category.
 */
internal val LOG = Logger.getInstance(FindMaterialSymbolsTool::class.java)

/** The source fetcher the tool uses unless it is given another: a plain download. */
internal fun defaultSourceFetcher(): suspend (String) -> String = SymbolSourceDownloader

/** Downloads and parses the metadata; run on the IO dispatcher. */
internal val downloadAndParseBlock: suspend CoroutineScope.() -> MaterialIconsMetadata = DownloadAndParseMetadata()

/** Loads the metadata through the IDE's Material icons cache. */
internal val studioCacheMetadataLoader: suspend () -> MaterialIconsMetadata = LoadMetadataFromStudioCache()

/** Loads the preview image of an icon the user may pick, with the axes of [previewVarString]. */
internal fun previewUserRequest(previewVarString: String): suspend (String) -> BufferedImage? =
  IconImageDownloader(previewVarString)
