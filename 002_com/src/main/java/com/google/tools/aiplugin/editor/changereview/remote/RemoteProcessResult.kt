package com.google.tools.aiplugin.editor.changereview.remote

/** The exit code and decoded output of a finished external process. */
data class RemoteProcessResult(
  val exitCode: Int,
  val stdout: String,
  val stderr: String,
)
