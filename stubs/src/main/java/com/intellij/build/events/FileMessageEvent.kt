// Stand-in for the IDE's build message that points at a place in a file.
package com.intellij.build.events

import com.intellij.build.FilePosition

interface FileMessageEvent : MessageEvent {
  val filePosition: FilePosition
}
