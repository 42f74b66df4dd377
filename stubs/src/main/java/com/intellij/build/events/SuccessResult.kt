// Stand-in for the IDE's successful build result.
package com.intellij.build.events

interface SuccessResult : EventResult {
  val isUpToDate: Boolean get() = false
}
