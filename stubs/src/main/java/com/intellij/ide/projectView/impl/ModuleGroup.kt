// Stand-in for the IDE's module group of the project view (modules grouped by a name path).
package com.intellij.ide.projectView.impl

import com.intellij.openapi.actionSystem.DataKey

class ModuleGroup(val groupPath: List<String>) {
  companion object {
    @JvmField val ARRAY_DATA_KEY: DataKey<Array<ModuleGroup>> = DataKey.create("moduleGroup.array")
  }
}
