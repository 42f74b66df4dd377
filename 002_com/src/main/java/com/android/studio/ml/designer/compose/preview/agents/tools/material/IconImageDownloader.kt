/*
 * Holds a fixed preview axis string, so that an icon name alone is enough to download that icon's
 * image, which may be null.
 */
package com.android.studio.ml.designer.compose.preview.agents.tools.material

import java.awt.image.BufferedImage

internal class IconImageDownloader(private val previewVarString: String) :
    suspend (String) -> BufferedImage? {
    override suspend fun invoke(iconName: String): BufferedImage? {
        return downloadIconAsImage(iconName, previewVarString)
    }
}
