/*
 * Three shared composable lambdas build the editor toolbar's help control. One wraps
 * HelpTooltipContent, one draws a 16 dp context-help icon, and one builds the IconButton that uses
 * the icon lambda as its content. The button reaches the icon lambda through this object, so
 * renaming or moving that lambda means updating the button too.
 */
package com.android.studio.ml.journeys.view.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.android.studio.ml.journeys.JourneysBundle
import com.intellij.ide.BrowserUtil
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.IconButton
import org.jetbrains.jewel.ui.component.IconButtonState
import org.jetbrains.jewel.ui.icons.AllIconsKeys

@Suppress("unused")
public object `ComposableSingletons$JourneyEditorToolbarKt` {
  internal val `lambda$_1634346786`: @Composable () -> Unit = {
    HelpTooltipContent()
  }

  internal val `lambda$85620416`: @Composable BoxScope.(IconButtonState) -> Unit = {
    Icon(key = AllIconsKeys.General.ContextHelp,
        contentDescription = JourneysBundle.message("journeys.editor.toolbar.help.button.description"),
        modifier = Modifier.size(16.dp))
  }

  /**
   * A click opens the help page in a browser through BrowserUtil. The test tag lets UI tests
   * locate the button.
   */
  internal val `lambda$1837163127`: @Composable () -> Unit = {
    IconButton(onClick = { BrowserUtil.browse("http://d.android.com/r/studio-ui/test/journeys#tips") },
        modifier = Modifier.testTag("JourneyEditor.editor.helpButton"),
        content = `ComposableSingletons$JourneyEditorToolbarKt`.`lambda$85620416`)
  }

}
