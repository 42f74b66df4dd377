// Stand-in for the Kotlin UI DSL's gap above a row.
package com.intellij.ui.dsl.builder

enum class TopGap(internal val size: Int) { NONE(0), SMALL(8), MEDIUM(16) }
