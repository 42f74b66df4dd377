// Stand-in for the IDE's successful operation.
package com.intellij.openapi.externalSystem.model.task.event

class SuccessResult : OperationResult
