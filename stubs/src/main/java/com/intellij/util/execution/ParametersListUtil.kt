// Stand-in for the IDE's ParametersListUtil: joins command-line arguments, quoting those with blanks.
package com.intellij.util.execution

object ParametersListUtil {
  /** [parameters] joined by spaces; one that is empty or holds blanks or quotes is put in double quotes. */
  @JvmStatic
  fun join(parameters: List<String>): String =
    parameters.joinToString(" ") { parameter ->
      if (parameter.isEmpty() || parameter.any { it.isWhitespace() || it == '"' }) {
        "\"" + parameter.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
      } else {
        parameter
      }
    }
}
