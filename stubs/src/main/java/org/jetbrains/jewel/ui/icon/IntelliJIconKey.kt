// Stand-in for Jewel's IntelliJIconKey: an IDE icon with its old-UI and new-UI paths.
package org.jetbrains.jewel.ui.icon

/** An IDE icon key; [newUiPath] falls back to [oldUiPath]. */
data class IntelliJIconKey(
  val oldUiPath: String,
  val newUiPath: String?,
  override val iconClass: Class<*>,
) : IconKey {
  override fun path(isNewUi: Boolean): String = if (isNewUi) newUiPath ?: oldUiPath else oldUiPath
}
