// Stand-in for Jewel's AllIconsKeys: keys of the IDE's own icons, by group.
package org.jetbrains.jewel.ui.icons

import org.jetbrains.jewel.ui.icon.IntelliJIconKey

/** Keys of the IDE icons the plug-in names; paths follow the IDE's icon layout. */
object AllIconsKeys {
  object Actions {
    val Checked: IntelliJIconKey = key("actions/checked")
    val Close: IntelliJIconKey = key("actions/close")
    val Copy: IntelliJIconKey = key("actions/copy")
    val Edit: IntelliJIconKey = key("actions/edit")
    val Execute: IntelliJIconKey = key("actions/execute")
    val NextOccurence: IntelliJIconKey = key("actions/nextOccurence")
    val OpenNewTab: IntelliJIconKey = key("actions/openNewTab")
    val PreviousOccurence: IntelliJIconKey = key("actions/previousOccurence")
    val Search: IntelliJIconKey = key("actions/search")
  }
  object FileTypes {
    val Text: IntelliJIconKey = key("fileTypes/text")
  }
  object General {
    val Add: IntelliJIconKey = key("general/add")
    val ChevronDown: IntelliJIconKey = key("general/chevronDown")
    val ChevronRight: IntelliJIconKey = key("general/chevronRight")
    val ChevronUp: IntelliJIconKey = key("general/chevronUp")
    val CloseSmall: IntelliJIconKey = key("general/closeSmall")
    val ContextHelp: IntelliJIconKey = key("general/contextHelp")
    val Drag: IntelliJIconKey = key("general/drag")
    val Error: IntelliJIconKey = key("general/error")
    val GreenCheckmark: IntelliJIconKey = key("general/greenCheckmark")
    val Information: IntelliJIconKey = key("general/information")
    val Warning: IntelliJIconKey = key("general/warning")
  }
  object Nodes {
    val ErrorIntroduction: IntelliJIconKey = key("nodes/errorIntroduction")
  }
  object Vcs {
    val Commits: IntelliJIconKey = key("vcs/commits")
    object Vendors {
      val Github: IntelliJIconKey = key("vcs/vendors/github")
    }
  }

  /**
   * Only the icons listed here have keys. Jewel's generated AllIconsKeys covers the IDE's whole
   * icon set.
   */
  private fun key(path: String) = IntelliJIconKey("/$path.svg", "/expui/$path.svg", AllIconsKeys::class.java)
}
