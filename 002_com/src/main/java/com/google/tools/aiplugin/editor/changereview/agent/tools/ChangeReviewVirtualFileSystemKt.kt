@file:JvmName("ChangeReviewVirtualFileSystemKt")

package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.intellij.openapi.vfs.VirtualFile

/** Returns the local filesystem path if this is a change review file, otherwise the path. */
fun VirtualFile.changeReviewLocalPath(): String =
  when (this) {
    is ChangeReviewVirtualFile -> this.localPath
    is ChangeReviewVirtualDirectory -> this.localPath
    else -> this.path
  }
