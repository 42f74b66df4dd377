// Stand-in for the Kotlin Analysis API's choice of checkers; the compiler behind the stand-in runs all of them.
package org.jetbrains.kotlin.analysis.api.components

enum class KaDiagnosticCheckerFilter { ONLY_COMMON_CHECKERS, ONLY_EXTENDED_CHECKERS, EXTENDED_AND_COMMON_CHECKERS }
