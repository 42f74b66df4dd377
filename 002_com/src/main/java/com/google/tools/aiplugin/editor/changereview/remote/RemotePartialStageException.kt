package com.google.tools.aiplugin.editor.changereview.remote

/** Staging draft comments failed for some of them; [stagedIds] are the local ids that were staged. */
class RemotePartialStageException(
  message: String,
  cause: Throwable? = null,
  val stagedIds: Set<String> = emptySet(),
) : Exception(message, cause)
