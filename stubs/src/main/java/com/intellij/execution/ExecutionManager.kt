// Stand-in for the IDE's ExecutionManager: the topic on which runs are announced.
package com.intellij.execution

import com.intellij.util.messages.Topic

abstract class ExecutionManager {
  companion object {
    @JvmField val EXECUTION_TOPIC: Topic<ExecutionListener> = Topic("configuration executed", ExecutionListener::class.java)
  }
}
