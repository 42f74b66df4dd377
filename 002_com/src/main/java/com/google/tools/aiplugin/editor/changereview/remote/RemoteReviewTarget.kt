/*
 * Holds one remote change under review: which provider it belongs to, its reference, revision,
 * display texts and web link, with display getters that skip blank values.
 */
package com.google.tools.aiplugin.editor.changereview.remote

import java.net.URI

data class RemoteReviewTarget(
  val providerId: String,
  val reference: String,
  val changeId: String = reference,
  val revisionId: String? = null,
  val shortDisplayText: String = changeId.ifBlank { reference },
  val fullDisplayText: String = shortDisplayText,
  val displayTitle: String? = null,
  val webUri: URI? = null,
  val fallbackToLocalSearch: Boolean = false,
  val workspaceRootPath: String? = null
) {
  // Blank values fall through in order, so an empty short text and change id (for example "")
  // yield the reference.
  fun shortDisplayReference(): String = shortDisplayText.ifBlank { changeId.ifBlank { reference } }

  // A blank full text falls back to the short reference chain above.
  fun fullDisplayReference(): String = fullDisplayText.ifBlank { shortDisplayReference() }
}
