// Stand-in for the IDE trace viewer's query result: the columns and rows an SQL query over the trace gives.
package com.android.tools.sherlock.common.perfetto.control

data class TraceQueryResult(val columns: List<String>, val rows: List<List<Any?>>)
