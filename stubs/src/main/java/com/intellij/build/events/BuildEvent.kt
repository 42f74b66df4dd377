// Stand-in for the IDE's build event: one thing a build reports, under a parent (the build or a task).
package com.intellij.build.events

interface BuildEvent {
  val id: Any
  val parentId: Any?
  val eventTime: Long
  val message: String
  val description: String?
}
