// Stand-in for the IDE's PropertiesComponent: string settings of the application or a project, kept in a properties file under the config folder.
package com.intellij.ide.util

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolderBase
import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties

open class PropertiesComponent protected constructor(private val file: Path?) {
  private val properties = Properties().also { p -> file?.takeIf { Files.exists(it) }?.let { f -> Files.newBufferedReader(f).use { p.load(it) } } }

  private fun save() {
    file ?: return
    Files.createDirectories(file.parent)
    Files.newBufferedWriter(file).use { properties.store(it, null) }
  }

  @Synchronized open fun getValue(name: String): String? = properties.getProperty(name)

  open fun getValue(name: String, defaultValue: String): String = getValue(name) ?: defaultValue

  @Synchronized open fun setValue(name: String, value: String?) {
    if (value == null) properties.remove(name) else properties.setProperty(name, value)
    // Each change rewrites the whole file at once, whereas the IDE keeps these values in its
    // persisted component state and writes them out later.
    save()
  }

  /** Stores [value], or removes the entry when it equals [defaultValue]. */
  open fun setValue(name: String, value: String?, defaultValue: String?) = setValue(name, if (value == defaultValue) null else value)

  open fun setValue(name: String, value: Boolean) = setValue(name, value.toString())

  open fun setValue(name: String, value: Boolean, defaultValue: Boolean) = setValue(name, if (value == defaultValue) null else value.toString())

  open fun setValue(name: String, value: Int, defaultValue: Int) = setValue(name, if (value == defaultValue) null else value.toString())

  open fun setValue(name: String, value: Float, defaultValue: Float) = setValue(name, if (value == defaultValue) null else value.toString())

  open fun unsetValue(name: String) = setValue(name, null)

  open fun isValueSet(name: String): Boolean = getValue(name) != null

  open fun isTrueValue(name: String): Boolean = getValue(name).toBoolean()

  open fun getBoolean(name: String): Boolean = getBoolean(name, false)

  open fun getBoolean(name: String, defaultValue: Boolean): Boolean = getValue(name)?.toBoolean() ?: defaultValue

  open fun getInt(name: String, defaultValue: Int): Int = getValue(name)?.toIntOrNull() ?: defaultValue

  open fun getLong(name: String, defaultValue: Long): Long = getValue(name)?.toLongOrNull() ?: defaultValue

  open fun getFloat(name: String, defaultValue: Float): Float = getValue(name)?.toFloatOrNull() ?: defaultValue

  open fun getList(name: String): List<String>? = getValue(name)?.split('\n')

  open fun setList(name: String, values: Collection<String>?) = setValue(name, values?.joinToString("\n"))

  companion object {
    private val KEY = Key.create<PropertiesComponent>("host.properties")
    private val application by lazy { PropertiesComponent(PathManager.getConfigDir().resolve("options/properties.properties")) }

    @JvmStatic fun getInstance(): PropertiesComponent = application

    @JvmStatic fun getInstance(project: Project): PropertiesComponent {
      (project as UserDataHolderBase).getUserData(KEY)?.let { return it }
      val file = PathManager.getSystemDir().resolve("projects/${project.locationHash}/properties.properties")
      return project.putUserDataIfAbsent(KEY, PropertiesComponent(if (project.isDefault) null else file))
    }
  }
}
