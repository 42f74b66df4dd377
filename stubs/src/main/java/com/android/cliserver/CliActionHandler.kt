// Stand-in for the IDE's Android CLI server: a handler of one command type the `android` command line sends to the IDE.
package com.android.cliserver

import com.intellij.openapi.project.Project

interface CliActionHandler {
  /** The command type (a CommandType number) this handler answers. */
  val type: Int

  /** Answers the serialized [request] in the project [projectLookup] gives; a failure is thrown. */
  fun handle(projectLookup: () -> Project, request: ByteArray): ByteArray
}
