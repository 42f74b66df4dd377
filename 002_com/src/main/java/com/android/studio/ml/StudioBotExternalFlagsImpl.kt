/*
 * Supplies the external flag lookup, always reporting compiler error context as disabled.
 */
package com.android.studio.ml

import com.android.tools.idea.gemini.StudioBotExternalFlags

class StudioBotExternalFlagsImpl : StudioBotExternalFlags {
  override fun isCompilerErrorContextEnabled(): Boolean {
    return false
  }
}
