/*
 * One shared composable lambda renders the empty-file button label, resolving it from
 * JourneysBundle each time the lambda runs.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.runtime.Composable
import com.android.studio.ml.journeys.JourneysBundle
import org.jetbrains.jewel.ui.component.Text

@Suppress("unused")
public object `ComposableSingletons$JourneyEditorKt` {
  internal val `lambda$_2061456804`: @Composable () -> Unit = {
      val buttonText: String = JourneysBundle.message("journeys.editor.empty.file.button")
    Text(text = buttonText)
  }

}
