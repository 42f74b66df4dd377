// Stand-in for the IDE's ProcessHandler: a started run that ends with an exit code.
package com.intellij.execution.process

abstract class ProcessHandler {
  @Volatile private var exitCode: Int? = null

  val isProcessTerminated: Boolean get() = exitCode != null

  fun getExitCode(): Int? = exitCode

  /** Marks the run as ended with [code]. */
  protected fun notifyProcessTerminated(code: Int) {
    exitCode = code
  }

  abstract fun destroyProcess()
}
