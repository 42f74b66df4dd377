// Stand-in for the IDE's failed operation, with its failures.
package com.intellij.openapi.externalSystem.model.task.event

class FailureResult(val failures: List<Failure>) : OperationResult
