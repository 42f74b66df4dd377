// Stand-in for the IDE's render helpers: the renderer's caches of resources per configuration.
package com.android.tools.idea.rendering

import com.android.tools.configurations.Configuration
import com.android.tools.rendering.RenderResult

object RenderUtils {
  /** Drops what was cached for [configurations], so their next render starts afresh. */
  @JvmStatic fun clearCache(configurations: Collection<Configuration>) {
    configurations.forEach { it.clearCache() }
  }
}

/** True when there is a result and it succeeded. */
val RenderResult?.isSuccess: Boolean
  get() = this?.isSuccess == true
