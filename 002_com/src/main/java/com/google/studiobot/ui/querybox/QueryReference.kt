package com.google.studiobot.ui.querybox

import com.android.studio.ml.bot.ui.compose.KnownIcon

/** Something attached to a query ("@"-picked or dropped): shown as [text] with [icon]; [promptText] goes to the model. */
interface QueryReference {
  val text: String
  val icon: KnownIcon?
  val promptText: String
  val category: Category

  enum class Category {
    PREVIEW,
  }
}

/** A reference to code in the project file [filePath]. */
data class PsiElementQueryReference(
  override val text: String,
  override val icon: KnownIcon?,
  override val promptText: String,
  override val category: QueryReference.Category,
  val filePath: String,
) : QueryReference
