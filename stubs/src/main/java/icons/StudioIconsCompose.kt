// Stand-in for the IDE's StudioIconsCompose: Compose keys of the IDE's icons (placeholder images).
package icons

import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/**
 * Only these seven keys exist here, unlike the IDE's far larger icon set.
 */
object StudioIconsCompose {
  object Common {
    val add: IntelliJIconKey = key("common/add")
    val delete: IntelliJIconKey = key("common/delete")
    val overflow: IntelliJIconKey = key("common/overflow")
  }

  object Compose {
    object Toolbar {
      val runOnDevice: IntelliJIconKey = key("compose/toolbar/runOnDevice")
    }
  }

  object LayoutEditor {
    object Toolbar {
      val arrowDown: IntelliJIconKey = key("layoutEditor/toolbar/arrowDown")
      val arrowUp: IntelliJIconKey = key("layoutEditor/toolbar/arrowUp")
    }
  }

  object StudioBot {
    val genericAiAction: IntelliJIconKey = key("ai/genericAiAction")
  }

  private fun key(name: String): IntelliJIconKey {
    val path = "/icons/studio/$name.png"
    return IntelliJIconKey(path, path, StudioIconsCompose::class.java)
  }
}
