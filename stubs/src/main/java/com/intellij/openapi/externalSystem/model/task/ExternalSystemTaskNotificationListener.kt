// Stand-in for the IDE's listener to external-system tasks: start, output, status, cancel, end.
package com.intellij.openapi.externalSystem.model.task

import com.intellij.execution.process.ProcessOutputType

interface ExternalSystemTaskNotificationListener {
  fun onStart(projectPath: String, id: ExternalSystemTaskId) {}

  fun onStatusChange(event: ExternalSystemTaskNotificationEvent) {}

  fun onTaskOutput(id: ExternalSystemTaskId, text: String, processOutputType: ProcessOutputType) {}

  fun onEnd(projectPath: String, id: ExternalSystemTaskId) {}

  fun onSuccess(projectPath: String, id: ExternalSystemTaskId) {}

  fun onFailure(projectPath: String, id: ExternalSystemTaskId, exception: Exception) {}

  fun onCancel(projectPath: String, id: ExternalSystemTaskId) {}
}
