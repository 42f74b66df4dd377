// Stand-in for the IDE's VcsUser: a commit author.
package com.intellij.vcs.log

data class VcsUser(val name: String, val email: String)
