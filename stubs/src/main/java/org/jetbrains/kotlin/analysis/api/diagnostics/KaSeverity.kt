// Stand-in for the Kotlin Analysis API's diagnostic severities.
package org.jetbrains.kotlin.analysis.api.diagnostics

enum class KaSeverity { ERROR, WARNING, INFO }
