// Stand-in for the IDE's ReadConstraint: the host has no indexing or uncommitted PSI, so every constraint holds.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

interface ReadConstraint {
  fun isSatisfied(): Boolean = true

  companion object {
    @JvmStatic fun withDocumentsCommitted(project: Project): ReadConstraint = object : ReadConstraint {}

    @JvmStatic fun inSmartMode(project: Project): ReadConstraint = object : ReadConstraint {}
  }
}
