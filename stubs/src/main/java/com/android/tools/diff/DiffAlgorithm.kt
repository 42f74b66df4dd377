// Stand-in for the IDE's diff library: the algorithm that computes a line diff.
package com.android.tools.diff

enum class DiffAlgorithm {
  MYERS,
}
