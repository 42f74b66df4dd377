// Stand-in for the designer toolbar's drop-down button: an action group shown as a popup.
package com.android.tools.adtui.actions

import com.intellij.openapi.actionSystem.DefaultActionGroup
import javax.swing.Icon

/** A toolbar button that opens its child actions in a popup. */
open class DropDownAction(title: String?, description: String?, icon: Icon?) :
  DefaultActionGroup(title, description, icon) {
  init {
    templatePresentation.isPopupGroup = true
  }
}
