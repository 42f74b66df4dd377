package com.google.targetsdkversionassistant.filter

/**
 * A [filter] under its stable catalogue [id] (API level times 100 plus a running number), which
 * usage reports name it by; [revision] counts changes to the filter's content.
 */
data class Tracked(val filter: Filter, val id: Int, val revision: Int = 0) : Filter by filter
