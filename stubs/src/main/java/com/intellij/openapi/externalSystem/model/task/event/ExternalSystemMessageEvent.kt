// Stand-in for the IDE's output of an operation (a test's printed text).
package com.intellij.openapi.externalSystem.model.task.event

class ExternalSystemMessageEvent<T : OperationDescriptor>(
  eventId: String,
  parentEventId: String?,
  descriptor: T,
  val isStdOut: Boolean,
  val message: String?,
) : ExternalSystemProgressEvent<T>(eventId, parentEventId, descriptor)
