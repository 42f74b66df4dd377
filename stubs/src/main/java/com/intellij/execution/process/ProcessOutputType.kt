// Stand-in for the IDE's ProcessOutputType: which stream (stdout, stderr, system) a piece of process output came on.
package com.intellij.execution.process

class ProcessOutputType private constructor(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField val STDOUT = ProcessOutputType("stdout")
    @JvmField val STDERR = ProcessOutputType("stderr")
    @JvmField val SYSTEM = ProcessOutputType("system")

    @JvmStatic
    fun isStdout(type: ProcessOutputType): Boolean = type == STDOUT
  }
}
