// Stand-in for the IDE's new-project wizard entries: the "choose project" step lists the entries the providers
// give, each with a list cell and a details panel.
package com.android.tools.idea.npw.project

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.unit.dp
import com.android.tools.idea.npw.model.NewProjectModel
import com.android.tools.idea.npw.model.NewProjectModuleModel
import com.intellij.openapi.extensions.ExtensionPointName
import kotlin.math.cos
import kotlin.math.sin
import org.jetbrains.jewel.foundation.theme.JewelTheme
import org.jetbrains.jewel.ui.component.Icon
import org.jetbrains.jewel.ui.component.Text
import org.jetbrains.jewel.ui.icon.IconKey

interface ChooseAndroidProjectEntry {
  val entryId: String

  @Composable fun AndroidProjectListEntry(isSelected: Boolean, isFocused: Boolean)

  @Composable fun AndroidProjectEntryDetails()

  /** Called when the wizard moves on from this entry. */
  fun onProceeding(newProjectModuleModel: NewProjectModuleModel, model: NewProjectModel)

  /** Called when this entry is shown. */
  fun onShowing(model: NewProjectModel)
}

interface AndroidProjectEntryProvider {
  fun getProjectEntries(): List<ChooseAndroidProjectEntry>

  companion object {
    val EP_NAME: ExtensionPointName<AndroidProjectEntryProvider> =
      ExtensionPointName("com.android.tools.idea.npw.projectEntryProvider")
  }
}

/** One row of the entry list: icon and label, highlighted when selected. */
@Composable
fun ProjectEntryListCell(text: String, icon: IconKey, isSelected: Boolean, isFocused: Boolean) {
  val highlight = if (isFocused) Color(0xFF2E55A3) else Color(0xFF4A5A7A)
  Row(
    Modifier.then(if (isSelected) Modifier.background(highlight) else Modifier).padding(8.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
    Text(text, color = if (isSelected) Color.White else JewelTheme.globalColors.text.normal)
  }
}

/**
 * A linear gradient like CSS `linear-gradient(angle, …)`: [angleDegrees] from the vertical, [colors] at [stops]
 * (fractions of the gradient line); [viewBoxHeight] scales the line to the drawn height.
 */
class CssGradientBrush(
  private val angleDegrees: Double,
  private val colors: List<Color>,
  private val stops: List<Float>,
  private val viewBoxHeight: Float = 1f,
) : ShaderBrush() {
  override fun createShader(size: Size): Shader {
    val rad = Math.toRadians(angleDegrees)
    val dx = sin(rad).toFloat() * size.width / 2
    val dy = -cos(rad).toFloat() * size.height / 2 / viewBoxHeight.coerceAtLeast(1f)
    val center = Offset(size.width / 2, size.height / 2)
    return LinearGradientShader(center - Offset(dx, dy), center + Offset(dx, dy), colors, stops)
  }
}

