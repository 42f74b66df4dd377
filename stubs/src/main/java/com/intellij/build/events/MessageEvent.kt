// Stand-in for the IDE's build message event: an error, warning or note reported by a build.
package com.intellij.build.events

interface MessageEvent : BuildEvent {
  val kind: Kind

  enum class Kind { ERROR, WARNING, INFO, STATISTICS, SIMPLE }
}
