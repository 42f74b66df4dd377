// Stand-in for the IDE's description of a test (class and method) that a progress event is about.
package com.intellij.openapi.externalSystem.model.task.event

class TestOperationDescriptor(
  override val displayName: String,
  val className: String?,
  val methodName: String?,
) : OperationDescriptor
