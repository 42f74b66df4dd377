/*
 * Builds Compose icon keys, each naming one PNG under `/icons/sml/compose` by its file name, with
 * the object's class passed along.
 */
package icons

import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** The plug-in's Compose icon keys (placeholder images under `/icons/sml/compose`). */
object SmlIconsCompose {
  val composableFunction: IntelliJIconKey = key("composableFunction")
  val Dismiss: IntelliJIconKey = key("dismiss")
  val leftPanelOpen: IntelliJIconKey = key("leftPanelOpen")
  val recentFilesContext: IntelliJIconKey = key("recentFilesContext")
  val whitespace: IntelliJIconKey = key("whitespace")

  private fun key(name: String): IntelliJIconKey {
    val path = "/icons/sml/compose/$name.png"
    // One path fills both path arguments.
    return IntelliJIconKey(path, path, SmlIconsCompose::class.java)
  }
}
