// Stand-in for the IDE's new-project wizard sizes.
package com.android.tools.idea.npw.templateengine

import java.awt.Dimension

object WizardConstants {
  val PREFERRED_DIALOG_SIZE: Dimension = Dimension(1000, 640)
}
