/*
 * Holds the module and file selected when the action was invoked; either may be null.
 */
package com.android.studio.ml.npa.module

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

data class ActionSelectionSnapshot(
  val selectedModule: Module? = null,
  val selectedFile: VirtualFile? = null,
)
