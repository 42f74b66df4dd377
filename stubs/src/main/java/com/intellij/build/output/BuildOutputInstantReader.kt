// Stand-in for the IDE's reader over build output lines, which parsers read forward and can step back in.
package com.intellij.build.output

interface BuildOutputInstantReader {
  val parentEventId: Any

  /** The next line, or null at the end. */
  fun readLine(): String?

  /** Steps back one line, so the next readLine() returns it again. */
  fun pushBack()
}
