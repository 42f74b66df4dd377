// Stand-in for the IDE's GitHub plug-in: a pull request's node id and number.
package org.jetbrains.plugins.github.pullrequest.data

data class GHPRIdentifier(val id: String, val number: Long)
