// Stand-in for the IDE's failed build result.
package com.intellij.build.events.impl

import com.intellij.build.events.Failure
import com.intellij.build.events.FailureResult

class FailureResultImpl(override val failures: List<Failure>) : FailureResult
