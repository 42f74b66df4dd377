// Stand-in for the IDE's failure of an operation.
package com.intellij.openapi.externalSystem.model.task.event

class Failure(val message: String?, val description: String?)
