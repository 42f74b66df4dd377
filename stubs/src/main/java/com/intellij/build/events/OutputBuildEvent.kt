// Stand-in for the IDE's build output event: console text of a build or one of its tasks.
package com.intellij.build.events

interface OutputBuildEvent : BuildEvent {
  val isStdOut: Boolean
}
