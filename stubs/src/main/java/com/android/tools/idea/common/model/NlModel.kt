// Stand-in for the designer's model: the file a preview shows, with the data it was made from.
package com.android.tools.idea.common.model

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.vfs.VirtualFile

/** The designer model of [virtualFile]; [dataContext] holds what the preview was built from. */
open class NlModel(val virtualFile: VirtualFile, val dataContext: DataContext)
