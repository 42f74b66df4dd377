// Stand-in for the IDE's message shown in the Sync view.
package com.android.tools.idea.project.messages

class SyncMessage(val group: String, val type: MessageType, vararg textLines: String) {
  val text: String = textLines.joinToString("\n")

  enum class MessageType { INFO, WARNING, ERROR }
}
