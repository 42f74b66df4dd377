// Stand-in for the IDE's task status event that carries a progress event.
package com.intellij.openapi.externalSystem.model.task.event

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskNotificationEvent

class ExternalSystemTaskExecutionEvent(
  id: ExternalSystemTaskId,
  val progressEvent: ExternalSystemProgressEvent<*>,
) : ExternalSystemTaskNotificationEvent(id, progressEvent.descriptor.displayName)
