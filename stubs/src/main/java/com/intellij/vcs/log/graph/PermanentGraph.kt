// Stand-in for the IDE's PermanentGraph: only the graph options the log queries take.
package com.intellij.vcs.log.graph

interface PermanentGraph {
  sealed interface Options {
    data object Default : Options
  }
}
