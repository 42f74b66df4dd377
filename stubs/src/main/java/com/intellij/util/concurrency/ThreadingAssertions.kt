// Stand-in for the IDE's ThreadingAssertions: checks of the calling thread.
package com.intellij.util.concurrency

import java.awt.EventQueue

object ThreadingAssertions {
  @JvmStatic fun assertEventDispatchThread() = check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only" }

  @JvmStatic fun assertBackgroundThread() = check(!EventQueue.isDispatchThread()) { "Access from the event dispatch thread is not allowed" }

  /** The host's read actions take no lock, so no thread holds read access. */
  @JvmStatic fun assertNoReadAccess() {}

  @JvmStatic fun assertReadAccess() {}

  @JvmStatic fun assertWriteAccess() {}
}
