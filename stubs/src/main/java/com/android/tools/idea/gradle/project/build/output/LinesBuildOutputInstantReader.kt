// Stand-in for the IDE's build output reader over a list of lines.
package com.android.tools.idea.gradle.project.build.output

import com.intellij.build.output.BuildOutputInstantReader

class LinesBuildOutputInstantReader(private val lines: List<String>, override val parentEventId: Any) : BuildOutputInstantReader {
  private var next = 0

  override fun readLine(): String? = lines.getOrNull(next)?.also { next++ }

  override fun pushBack() {
    if (next > 0) next--
  }
}
