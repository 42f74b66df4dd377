// Stand-in for the IDE's release channel level: features are offered up to a level.
package com.android.tools.idea.flags

/** Release levels, from the most experimental to the most stable. */
enum class FeatureConfiguration {
  INTERNAL,
  NIGHTLY,
  DOGFOOD,
  PREVIEW,
  STABLE,
}
