// Stand-in for the IDE's flags that an installed assistant plug-in decides (an application service it provides).
package com.android.tools.idea.gemini

interface StudioBotExternalFlags {
  /** Whether compiler errors are offered to the assistant as context. */
  fun isCompilerErrorContextEnabled(): Boolean
}
