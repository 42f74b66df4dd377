package com.google.studiobot.controller.querybox

import com.google.studiobot.ui.querybox.QueryReference
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** What the query box's completion was started by. */
enum class CompletionTrigger {
  /** The user typed "@". */
  AT_SIGN,
}

/** Offers references the user can attach to a query by name, as they type after "@"; registered at `com.google.studiobot.ui.referenceLookupProvider`. */
interface ReferenceLookupProvider {
  class Context(val project: Project)

  /** At most [maxReferences] references whose names match [prefix]. */
  suspend fun getReferences(context: Context, trigger: CompletionTrigger, prefix: String, maxReferences: Int): List<QueryReference>

  companion object {
    val EP_NAME: ExtensionPointName<ReferenceLookupProvider> = ExtensionPointName("com.google.studiobot.ui.referenceLookupProvider")
  }
}
