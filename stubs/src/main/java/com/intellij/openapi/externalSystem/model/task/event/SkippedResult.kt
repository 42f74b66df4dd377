// Stand-in for the IDE's skipped operation.
package com.intellij.openapi.externalSystem.model.task.event

class SkippedResult : OperationResult
