// Stand-in for the IDE's StudioIllustrationsCompose: Compose keys of the IDE's illustrations (placeholder images).
package icons

import org.jetbrains.jewel.ui.icon.IntelliJIconKey

object StudioIllustrationsCompose {
  object Common {
    val firebaseIcon: IntelliJIconKey = key("common/firebaseIcon")
  }

  private fun key(name: String): IntelliJIconKey {
    val path = "/icons/studioIllustrations/$name.png"
    return IntelliJIconKey(path, path, StudioIllustrationsCompose::class.java)
  }
}
