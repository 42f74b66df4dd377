/*
 * Holds two shared icon-button content lambdas. Each draws a single icon inside the button's
 * BoxScope and ignores the IconButtonState it receives, so the icon looks the same whatever state
 * the button is in.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.android.studio.ml.journeys.JourneysBundle
import icons.StudioIconsCompose
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icons.AllIconsKeys

@Suppress("unused")
public object `ComposableSingletons$JourneyActionPromptCardKt` {
  /**
   * The null content description leaves this drag icon without an accessibility label.
   */
  internal val `lambda$584702705`: @Composable BoxScope.(IconButtonState) -> Unit = {
    Icon(key = AllIconsKeys.General.Drag, contentDescription = null)
  }

  internal val `lambda$_1530354937`: @Composable BoxScope.(IconButtonState) -> Unit = {
    Icon(key = StudioIconsCompose.Common.overflow,
        contentDescription = JourneysBundle.message("journeys.editor.action.more.actions"))
  }

}
