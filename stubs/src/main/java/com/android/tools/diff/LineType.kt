// Stand-in for the IDE's diff library: the kind of a line of a diff chunk.
package com.android.tools.diff

enum class LineType {
  CONTEXT,
  ADDED,
  REMOVED,
}
