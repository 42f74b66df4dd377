// Stand-in for the IDE's new-project wizard models: what the chosen entry hands to the project being made.
package com.android.tools.idea.npw.model

import com.android.tools.idea.observable.core.ObjectValueProperty
import com.android.tools.idea.observable.core.OptionalValueProperty
import com.android.tools.idea.wizard.template.Template
import com.intellij.openapi.vfs.VirtualFile

class NewProjectModel {
  /** The request an AI entry passes on to the new-project agent. */
  val prompt = ObjectValueProperty("")
  val modelId = ObjectValueProperty("")
  val agentId = ObjectValueProperty("")
  val imageAttachments = ObjectValueProperty<List<VirtualFile>>(emptyList())
}

class NewProjectModuleModel {
  val newRenderTemplate = OptionalValueProperty<Template>()
}
