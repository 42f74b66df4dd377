// Stand-in for the IDE's DataManager: a component's data context from DataProviders up its Swing hierarchy, then the open project.
package com.intellij.ide

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.ProjectManager
import java.awt.Component
import javax.swing.JComponent

/**
 * Unlike the IDE, a PROJECT request no provider answers falls back to the sole open project, and
 * gives null when none or several are open.
 */
open class DataManager protected constructor() {
  open fun getDataContext(component: Component?): DataContext = DataContext { dataId ->
    var current: Component? = component
    while (current != null) {
      val provider = (current as? DataProvider) ?: ((current as? JComponent)?.getClientProperty(PROVIDER_KEY) as? DataProvider)
      provider?.getData(dataId)?.let { return@DataContext it }
      current = current.parent
    }
    if (CommonDataKeys.PROJECT.`is`(dataId)) ProjectManager.getInstance().openProjects.singleOrNull() else null
  }

  open fun getDataContext(): DataContext = getDataContext(null)

  companion object {
    private const val PROVIDER_KEY = "host.dataProvider"
    private val instance = DataManager()

    @JvmStatic fun getInstance(): DataManager = instance

    @JvmStatic fun registerDataProvider(component: JComponent, provider: DataProvider) {
      component.putClientProperty(PROVIDER_KEY, provider)
    }
  }
}
