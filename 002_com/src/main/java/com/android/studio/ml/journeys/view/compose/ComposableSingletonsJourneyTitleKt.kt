/*
 * Shows the title placeholder text from JourneysBundle as a single shared composable lambda,
 * resolving the message each time it runs.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import com.android.studio.ml.journeys.JourneysBundle
import org.jetbrains.jewel.ui.component.Text

@Suppress("unused")
public object `ComposableSingletons$JourneyTitleKt` {
  internal val `lambda$262345373`: @Composable () -> Unit = {
      val placeholder: String = JourneysBundle.message("journeys.editor.title.placeholder")
    Text(text = placeholder)
  }

}
