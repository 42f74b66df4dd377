package com.android.studio.ml.designer.compose.preview.agents.tools.material

import androidx.compose.ui.graphics.Color
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.util.SVGLoader
import com.intellij.util.io.HttpRequests
import com.intellij.util.ui.ImageUtil
import java.awt.image.BufferedImage
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads the SVG for a Material icon and rasterizes it into a [BufferedImage]
 * via intellij's [SVGLoader]. Returns null if the download or rasterization fails.
 */
suspend fun downloadIconAsImage(
  iconName: String,
  varString: String? = null,
  ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
  svgConnector: (url: String, reader: (InputStream) -> BufferedImage) -> BufferedImage =
    { url, reader ->
      HttpRequests.request(url).connect { request -> request.inputStream.use(reader) }
    },
): BufferedImage? = withContext(ioDispatcher) {
  // Built outside the try so the URL is available for the warning; a failure here propagates
  // instead of yielding null.
  val url = MaterialSymbolAxes.buildSvgUrl(iconName, varString)
  try {
    svgConnector(url) { stream ->
      val svgScaleFactor = 4f
      // Rasterizes at four times the SVG size, e.g. a 24-unit icon becomes a 96-pixel image.
      ImageUtil.toBufferedImage(SVGLoader.load(null, stream, svgScaleFactor))
    }
  } catch (e: ProcessCanceledException) {
    // Re-throw ProcessCanceledException to properly signal cancellation
    throw e
  } catch (e: CancellationException) {
    // Re-throw CancellationException to propagate coroutine cancellation
    throw e
  } catch (e: Exception) {
    LOG.warn("Failed to download icon preview for $iconName from $url", e)
    null
  }
}

/**
 * Downloads the symbol source text at [url] on the IO dispatcher.
 */
internal suspend fun downloadSymbolSource(url: String): String = withContext(Dispatchers.IO) {
  // readString blocks, hence the IO dispatcher.
  HttpRequests.request(url).readString()
}

/**
 * Fetches a symbol source, retrying once on server errors (status 500 and above) and I/O failures.
 */
internal suspend fun fetchSymbolSourceWithRetry(
  url: String,
  fetcher: suspend (String) -> String,
): String {
  return try {
    fetcher(url)
  } catch (e: ProcessCanceledException) {
    throw e
  } catch (e: CancellationException) {
    throw e
  } catch (e: HttpRequests.HttpStatusException) {
    // Status errors below 500 are rethrown without retrying. This clause must come before the
    // IOException one, because the first matching clause wins.
    if (e.statusCode < 500) throw e
    // The second attempt is not guarded, so its failure reaches the caller.
    fetcher(url)
  } catch (_: IOException) {
    fetcher(url)
  }
}

/** The colour of an `RRGGBB` hex string, or null when this is null or not one. */
internal fun String?.toComposeColor(): Color? =
  this?.takeIf { it.length == 6 }?.toIntOrNull(16)?.let { Color(0xFF000000.toInt() or it) }
