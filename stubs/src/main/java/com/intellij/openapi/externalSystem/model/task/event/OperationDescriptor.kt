// Stand-in for the IDE's description of what a progress event is about.
package com.intellij.openapi.externalSystem.model.task.event

interface OperationDescriptor {
  val displayName: String
}
