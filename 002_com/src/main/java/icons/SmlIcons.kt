/*
 * Loads each icon from a PNG under /icons/sml, resolved against this class, when the object is
 * first used. @JvmField exposes the icons to Java as plain static fields.
 */
package icons

import com.intellij.openapi.util.IconLoader
import javax.swing.Icon

/** The plug-in's Swing icons (placeholder images under `/icons/sml`). */
object SmlIcons {
  @JvmField val AiAction: Icon = load("aiAction")
  @JvmField val AskStudioBot: Icon = load("askAssistant")
  @JvmField val ChangeReview: Icon = load("changeReview")
  @JvmField val Skills: Icon = load("skills")

  private fun load(name: String): Icon = IconLoader.getIcon("/icons/sml/$name.png", SmlIcons::class.java)
}
