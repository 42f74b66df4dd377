package com.google.targetsdkversionassistant.filter

/** A [Filter] for the behaviour change [name] of target SDK [apiLevel]. */
data class BehaviorChange(override val apiLevel: Int, override val name: String) : Filter
