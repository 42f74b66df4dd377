// Stand-in for the IDE's UsageViewTypeLocation: the "kind of element" description place.
package com.intellij.usageView

import com.intellij.psi.ElementDescriptionLocation

class UsageViewTypeLocation private constructor() : ElementDescriptionLocation {
  companion object {
    @JvmField val INSTANCE = UsageViewTypeLocation()
  }
}
