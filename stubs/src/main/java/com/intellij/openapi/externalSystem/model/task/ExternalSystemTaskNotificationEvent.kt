// Stand-in for the IDE's status event of an external-system task.
package com.intellij.openapi.externalSystem.model.task

open class ExternalSystemTaskNotificationEvent(val id: ExternalSystemTaskId, val description: String)
