// Stand-in for the IDE's event that ends a build, with its result.
package com.intellij.build.events

interface FinishBuildEvent : BuildEvent {
  val result: EventResult
}
