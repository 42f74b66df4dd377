// Stand-in for the IDE's class-loader overlays: folders of freshly compiled classes that a module's previews load first.
package org.jetbrains.android.uipreview

import com.android.tools.idea.rendering.BuildTargetReference
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

/** The overlay folders of one build target, newest first. */
class ModuleClassLoaderOverlays private constructor() {
  private val persistent = ArrayDeque<Path>()
  private val nonPersistent = ArrayDeque<Path>()

  val overlayPath: List<Path>
    @Synchronized get() = nonPersistent + persistent

  @Synchronized fun pushOverlayPath(path: Path) {
    persistent.remove(path)
    persistent.addFirst(path)
  }

  /** An overlay for one render only; the next push of either kind replaces it. */
  @Synchronized fun pushNonPersistentOverlayPath(path: Path) {
    nonPersistent.clear()
    nonPersistent.addFirst(path)
  }

  companion object {
    private val instances = ConcurrentHashMap<BuildTargetReference, ModuleClassLoaderOverlays>()

    @JvmStatic
    fun getInstance(target: BuildTargetReference): ModuleClassLoaderOverlays =
      instances.computeIfAbsent(target) { ModuleClassLoaderOverlays() }
  }
}
