/*
 * Looks up the application-level Material icons metadata download cache service and returns its
 * metadata future without waiting for it to complete.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadata
import com.android.tools.idea.material.icons.metadata.MaterialIconsMetadataDownloadCacheService
import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.CoroutineScope

/**
 * Takes the CoroutineScope as its parameter so withContext can run the service lookup on the
 * dispatcher the caller chooses.
 */
internal class MetadataFutureLookup () :
    suspend (CoroutineScope) -> CompletableFuture<MaterialIconsMetadata> {
    override suspend fun invoke(scope: CoroutineScope): CompletableFuture<MaterialIconsMetadata> {
        val serviceClass = MaterialIconsMetadataDownloadCacheService::class.java
        // If the service is missing, a RuntimeException is thrown. Its message names the service
        // class, that class's class loader and the current client id, which may be null.
        val service =
            ApplicationManager.getApplication().getService(serviceClass)
                ?: throw RuntimeException(
                    "Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})"
                )
        // The future is returned as it is, and the caller awaits the result.
        return service.metadata
    }
}
