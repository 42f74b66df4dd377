package com.google.studiobot.datamodel.tools

import com.google.studiobot.datamodel.data.Blob

/** The answer of a tool call: the text the model reads, its status and any attached blobs. */
data class Response(
  val text: String,
  val status: ToolExecutionStatus = ToolExecutionStatus.SUCCESS,
  val blobs: List<Blob> = emptyList(),
) {
  val isSuccess: Boolean
    get() = !status.name.startsWith("ERR") && status !in ERROR_STATUSES

  companion object {
    private val ERROR_STATUSES = setOf(
      ToolExecutionStatus.ERROR_OCCURRED,
      ToolExecutionStatus.INVALID_ARGUMENTS,
      ToolExecutionStatus.INVALID_URL,
      ToolExecutionStatus.MALFORMATTED_TOOL_CALL,
      ToolExecutionStatus.TOOL_NOT_FOUND,
      ToolExecutionStatus.PERMISSION_DENIED,
      ToolExecutionStatus.BUILD_FAILED,
      ToolExecutionStatus.BUILD_TASK_NOT_FOUND,
      ToolExecutionStatus.CANCELLED,
      ToolExecutionStatus.GRADLE_ERR_MODULE_NOT_FOUND,
    )

    fun success(text: String, status: ToolExecutionStatus = ToolExecutionStatus.SUCCESS): Response =
      Response(text, status)

    fun success(text: String, blobs: List<Blob>): Response = Response(text, ToolExecutionStatus.SUCCESS, blobs)

    /** A failed call; a missing message becomes a generic one. */
    fun error(message: String?, status: ToolExecutionStatus = ToolExecutionStatus.ERROR_OCCURRED): Response =
      Response(message ?: "Unknown error", status)
  }
}

/** The status of a tool call's response; a call without a response has not failed. */
val Response?.executionStatus: ToolExecutionStatus
  get() = this?.status ?: ToolExecutionStatus.SUCCESS
