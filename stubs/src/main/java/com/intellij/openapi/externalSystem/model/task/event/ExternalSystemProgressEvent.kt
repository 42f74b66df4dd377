// Stand-in for the IDE's progress event of an operation inside an external-system task.
package com.intellij.openapi.externalSystem.model.task.event

abstract class ExternalSystemProgressEvent<T : OperationDescriptor>(
  val eventId: String,
  val parentEventId: String?,
  val descriptor: T,
)
