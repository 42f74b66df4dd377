// Stand-in for the Kotlin UI DSL's cell alignment.
package com.intellij.ui.dsl.builder

enum class Align { FILL }
