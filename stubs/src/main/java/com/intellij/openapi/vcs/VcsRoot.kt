// Stand-in for the IDE's VcsRoot: a version-controlled directory and its VCS.
package com.intellij.openapi.vcs

import com.intellij.openapi.vfs.VirtualFile

class VcsRoot(val vcs: AbstractVcs?, val path: VirtualFile)
