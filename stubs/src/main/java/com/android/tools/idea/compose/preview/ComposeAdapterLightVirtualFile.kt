// Stand-in for the Compose preview's in-memory layout file: the generated XML that hosts one preview.
package com.android.tools.idea.compose.preview

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile

/** The generated preview layout [xml], standing for [originalFile]. */
class ComposeAdapterLightVirtualFile(fileName: String, xml: String, val originalFile: VirtualFile) :
  LightVirtualFile(fileName, xml)
