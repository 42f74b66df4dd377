// Stand-in for the IDE's successful build result.
package com.intellij.build.events.impl

import com.intellij.build.events.SuccessResult

class SuccessResultImpl(override val isUpToDate: Boolean = false) : SuccessResult
