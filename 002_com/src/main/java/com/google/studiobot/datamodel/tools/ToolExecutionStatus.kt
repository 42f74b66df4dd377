package com.google.studiobot.datamodel.tools

/** Outcome of one tool call as reported back to the model. */
enum class ToolExecutionStatus {
  SUCCESS,
  ERROR_OCCURRED,
  INVALID_ARGUMENTS,
  INVALID_URL,
  MALFORMATTED_TOOL_CALL,
  TOOL_NOT_FOUND,
  PERMISSION_DENIED,
  ERR_FILE_NOT_FOUND,
  ERR_FILE_BLOCKED_BY_AI_EXCLUDE,
  ERR_IO_EXCEPTION,
  ERR_USER_REJECTED_PROPOSAL,
  GRADLE_ERR_MODULE_NOT_FOUND,
  BUILD_FAILED,
  BUILD_FINISHED_SUCCESSFULLY,
  BUILD_FINISHED_WITH_ERRORS,
  BUILD_INTERRUPTED,
  BUILD_TASK_NOT_FOUND,
  CANCELLED,
  ;

  /** Whether the call failed. */
  val isError: Boolean
    get() = !Response("", this).isSuccess
}
