// Stand-in for the IDE's cache of the Material icons metadata: loads it from the fonts service.
package com.android.tools.idea.material.icons.metadata

import com.intellij.openapi.components.Service
import com.intellij.util.io.HttpRequests
import java.util.concurrent.CompletableFuture

/** Downloads the icons catalogue once per session; [metadata] completes with it or the failure. */
@Service(Service.Level.APP)
class MaterialIconsMetadataDownloadCacheService {
  val metadata: CompletableFuture<MaterialIconsMetadata> by lazy {
    CompletableFuture.supplyAsync {
      HttpRequests.request(METADATA_URL).connect { MaterialIconsMetadata.parse(it.inputStream).getOrThrow() }
    }
  }

  private companion object {
    const val METADATA_URL = "https://fonts.google.com/metadata/icons?key=material_symbols"
  }
}
