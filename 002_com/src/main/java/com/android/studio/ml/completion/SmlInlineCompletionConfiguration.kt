package com.android.studio.ml.completion

import com.intellij.openapi.extensions.ExtensionPointName

interface SmlInlineCompletionConfiguration {
  companion object {
    val EP_NAME: ExtensionPointName<SmlInlineCompletionConfiguration> =
      ExtensionPointName.create("com.android.sml.smlInlineCompletionConfiguration")

    // Returns the first non-null value provided by a registered extension, or null if none provides one
    fun defaultEnablementForNextEditPrediction(): Boolean? =
      EP_NAME.extensionList.firstNotNullOfOrNull { it.defaultEnablementForNextEditPrediction() }
  }

  /**
   * Return null to express no opinion, which lets a later registered extension supply the default
   * instead.
   */
  fun defaultEnablementForNextEditPrediction(): Boolean?
}
