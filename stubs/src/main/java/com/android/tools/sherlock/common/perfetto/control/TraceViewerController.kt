// Stand-in for the IDE's trace viewer: one trace (an SQLite database of trace tables such as `slice`) shown in a view.
package com.android.tools.sherlock.common.perfetto.control

import com.android.tools.sherlock.common.system.perfetto.TimeSpan
import java.nio.file.Files
import java.nio.file.Path
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException

/**
 * A trace open in the viewer, known by [id]. The trace is read from [traceFile], an SQLite database
 * whose tables follow the trace processor's (e.g. `slice(ts, dur, name, …)`); queries run on it as
 * they are written. The view is the visible time window and the selection.
 */
class TraceViewerController(val id: String, val traceFile: Path) {
  /** The visible part of the trace; the whole trace when null. */
  @Volatile var visibleWindow: TimeSpan? = null

  /** The selected memory snapshot, if any. */
  @Volatile var memorySnapshotSelection: MemorySnapshotSelection? = null

  init {
    if (!Files.isRegularFile(traceFile)) throw TraceViewerException("Trace file not found: $traceFile")
  }

  private fun <T> connect(block: (Connection) -> T): T =
    try {
      DriverManager.getConnection("jdbc:sqlite:file:$traceFile?mode=ro").use(block)
    } catch (e: SQLException) {
      throw TraceViewerException(e.message ?: "Query failed", e)
    }

  /** Runs [sql] on the trace and returns all its rows. */
  fun query(sql: String): TraceQueryResult = connect { connection ->
    connection.createStatement().use { statement ->
      if (!statement.execute(sql)) return@connect TraceQueryResult(emptyList(), emptyList())
      statement.resultSet.use { rs ->
        val meta = rs.metaData
        val columns = (1..meta.columnCount).map { meta.getColumnLabel(it) }
        val rows = mutableListOf<List<Any?>>()
        while (rs.next()) rows += columns.indices.map { rs.getObject(it + 1) }
        TraceQueryResult(columns, rows)
      }
    }
  }

  /** The time the trace's slices cover, or null for a trace without slices. */
  fun traceBounds(): TimeSpan? = connect { connection ->
    connection.prepareStatement("SELECT MIN(ts), MAX(ts + dur) FROM slice").use { statement ->
      statement.executeQuery().use { rs ->
        if (rs.next() && rs.getObject(1) != null) TimeSpan(rs.getLong(1), rs.getLong(2)) else null
      }
    }
  }
}
