// Stand-in for the IDE's build failure: its message, details and the place it points at.
package com.intellij.build.events

interface Failure {
  val message: String?
  val description: String?
  val navigatable: Any?
}
