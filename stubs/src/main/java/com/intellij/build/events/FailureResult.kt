// Stand-in for the IDE's failed build result, with its failures.
package com.intellij.build.events

interface FailureResult : EventResult {
  val failures: List<Failure>
}
