// Stand-in for the IDE's GitHub plug-in: a commit as GitHub's GraphQL API describes it.
package org.jetbrains.plugins.github.api.data

import java.util.Date

class GHUser(val login: String = "")

class GHGitActor(val name: String? = null, val email: String? = null, val date: Date? = null, val user: GHUser? = null)

class GHCommit(
  val oid: String = "",
  val messageHeadline: String = "",
  val messageBody: String = "",
  val author: GHGitActor? = null,
  val committedDate: Date = Date(0),
)
