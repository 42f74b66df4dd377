// Stand-in for the IDE's build message event (an error, warning or note under a task or the build).
package com.intellij.build.events.impl

import com.intellij.build.events.MessageEvent

open class MessageEventImpl(
  override val parentId: Any?,
  override val kind: MessageEvent.Kind,
  val group: String?,
  override val message: String,
  override val description: String?,
) : MessageEvent {
  override val id: Any = Any()
  override val eventTime: Long = System.currentTimeMillis()
}
