// Stand-in for the IDE's DateFormatUtil.
package com.intellij.util.text

import java.text.DateFormat
import java.util.Date

/**
 * Formats here follow only the JVM's default locale, not the IDE's date-format settings.
 */
object DateFormatUtil {
  @JvmStatic fun formatDateTime(time: Long): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(time))

  @JvmStatic fun formatDate(time: Long): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(time))

  @JvmStatic fun formatTime(time: Long): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(time))
}
