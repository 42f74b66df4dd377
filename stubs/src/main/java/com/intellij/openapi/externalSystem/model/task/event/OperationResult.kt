// Stand-in for the IDE's result of an operation.
package com.intellij.openapi.externalSystem.model.task.event

interface OperationResult
