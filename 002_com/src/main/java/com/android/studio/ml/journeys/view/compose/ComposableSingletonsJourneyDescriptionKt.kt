/*
 * One shared composable lambda shows the description placeholder text from JourneysBundle, looking
 * the message up again each time it runs.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import com.android.studio.ml.journeys.JourneysBundle
import org.jetbrains.jewel.ui.component.Text

@Suppress("unused")
public object `ComposableSingletons$JourneyDescriptionKt` {
  internal val `lambda$_746775827`: @Composable () -> Unit = {
      val placeholder: String = JourneysBundle.message("journeys.editor.description.placeholder")
    Text(text = placeholder)
  }

}
