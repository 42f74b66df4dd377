// Stand-in for the IDE's build failure.
package com.intellij.build.events.impl

import com.intellij.build.events.Failure

class FailureImpl(
  override val message: String?,
  override val description: String?,
  override val navigatable: Any? = null,
) : Failure
