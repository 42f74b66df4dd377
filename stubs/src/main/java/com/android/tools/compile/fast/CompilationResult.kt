// Stand-in for the fast-preview compiler's result.
package com.android.tools.compile.fast

/** How a fast-preview compilation ended. */
sealed class CompilationResult {
  object Success : CompilationResult() {
    override fun toString() = "Success"
  }

  /** A failure with its cause [e]. */
  sealed class WithThrowable(val e: Throwable) : CompilationResult()

  class CompilationError(e: Throwable) : WithThrowable(e) {
    override fun toString() = "CompilationError(${e.message})"
  }
}

fun CompilationResult.isSuccess(): Boolean = this is CompilationResult.Success
