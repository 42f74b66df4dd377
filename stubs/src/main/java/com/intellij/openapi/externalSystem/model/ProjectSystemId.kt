// Stand-in for the IDE's ProjectSystemId: names an external build system such as Gradle.
package com.intellij.openapi.externalSystem.model

data class ProjectSystemId(val id: String, val readableName: String = id)
