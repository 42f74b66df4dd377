// Stand-in for the IDE's diff side: the left (old) or right (new) text of a two-sided diff.
package com.intellij.diff.util

enum class Side { LEFT, RIGHT }
