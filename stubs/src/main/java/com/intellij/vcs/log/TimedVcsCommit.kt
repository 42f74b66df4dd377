// Stand-in for the IDE's TimedVcsCommit: a commit with its time, as the log lists it.
package com.intellij.vcs.log

data class TimedVcsCommit(val id: Hash, val parents: List<Hash>, val timestamp: Long)
