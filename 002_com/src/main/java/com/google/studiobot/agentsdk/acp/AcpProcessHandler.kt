package com.google.studiobot.agentsdk.acp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.util.concurrent.TimeUnit

/** A launched agent process. */
class AcpProcessHandler(val process: Process) {
  val isAlive: Boolean
    get() = process.isAlive

  /** Suspends until the process exits and returns its exit code. */
  suspend fun awaitExit(): Int = runInterruptible(Dispatchers.IO) { process.waitFor() }

  /** Asks the process to stop, then kills it (and its children) if it is still running after a grace period. */
  fun destroy() {
    val children = process.descendants().toList()
    process.destroy()
    if (!process.waitFor(2, TimeUnit.SECONDS)) process.destroyForcibly()
    children.forEach { it.destroyForcibly() }
  }
}
