// Stand-in for the IDE's AbstractBundle: messages from a properties resource bundle, formatted with MessageFormat when given parameters.
package com.intellij

import com.intellij.openapi.diagnostic.Logger
import java.text.MessageFormat
import java.util.Locale
import java.util.MissingResourceException
import java.util.ResourceBundle
import java.util.function.Supplier

abstract class AbstractBundle(protected val pathToBundle: String) {
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(pathToBundle, Locale.ROOT, javaClass.classLoader) }

  fun getResourceBundle(): ResourceBundle = bundle

  /** The text of [key] with [params] put in; `!key!` (and a log line) when the bundle lacks it. */
  fun getMessage(key: String, vararg params: Any?): String {
    val value = try {
      bundle.getString(key)
    } catch (e: MissingResourceException) {
      Logger.getInstance(javaClass).error("'$key' is not found in $pathToBundle")
      return "!$key!"
    }
    return format(value, *params)
  }

  fun messageOrNull(key: String, vararg params: Any?): String? =
    if (bundle.containsKey(key)) format(bundle.getString(key), *params) else null

  fun messageOrDefault(key: String, defaultValue: String?, vararg params: Any?): String? =
    messageOrNull(key, *params) ?: defaultValue

  fun getLazyMessage(key: String, vararg params: Any?): Supplier<String> = Supplier { getMessage(key, *params) }

  fun containsKey(key: String): Boolean = bundle.containsKey(key)

  companion object {
    @JvmStatic
    fun format(value: String, vararg params: Any?): String =
      if (params.isNotEmpty() && value.contains('{')) MessageFormat(value, Locale.ROOT).format(params) else value

    @JvmStatic
    fun message(bundle: ResourceBundle, key: String, vararg params: Any?): String = format(bundle.getString(key), *params)
  }
}
