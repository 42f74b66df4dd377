// Stand-in for the IDE's render configuration: the device and theme a layout is rendered with.
package com.android.tools.configurations

/** A screen to render on: [widthPx] × [heightPx] at [density] pixels per dp; [isScreenRound] for watches. */
data class Device(val id: String, val widthPx: Int, val heightPx: Int, val density: Float, val isScreenRound: Boolean = false)

/** What a render uses: the [device] and the [theme]; [cachedResources] counts what the renderer keeps for it. */
class Configuration(var device: Device? = DEFAULT_DEVICE, var theme: String = "@android:style/Theme.Material.Light") {
  var cachedResources = 0
    private set

  internal fun cache() {
    cachedResources++
  }

  fun clearCache() {
    cachedResources = 0
  }

  companion object {
    val DEFAULT_DEVICE = Device("pixel_5", 1080, 2340, 2.75f)
  }
}
