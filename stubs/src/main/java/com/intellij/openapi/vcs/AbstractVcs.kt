// Stand-in for the IDE's AbstractVcs: the git VCS of a project.
package com.intellij.openapi.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.checkin.CheckinEnvironment

open class AbstractVcs(val project: Project, val name: String) {
  open val checkinEnvironment: CheckinEnvironment?
    get() = null
}
