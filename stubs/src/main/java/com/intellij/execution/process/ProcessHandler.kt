// Stand-in for the IDE's ProcessHandler: a started run that ends with an exit code.
package com.intellij.execution.process

import java.io.OutputStream

abstract class ProcessHandler {
  @Volatile private var exitCode: Int? = null

  val isProcessTerminated: Boolean get() = exitCode != null

  fun getExitCode(): Int? = exitCode

  /** Marks the run as ended with [code]. */
  protected fun notifyProcessTerminated(code: Int) {
    exitCode = code
  }

  /** Marks the run as no longer watched; nothing here watches runs. */
  protected fun notifyProcessDetached() {}

  protected abstract fun destroyProcessImpl()

  protected abstract fun detachProcessImpl()

  abstract fun detachIsDefault(): Boolean

  abstract fun getProcessInput(): OutputStream?
}
