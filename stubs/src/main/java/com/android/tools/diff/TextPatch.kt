// Stand-in for the IDE's diff library: a line diff between two texts, in unified-diff form.
package com.android.tools.diff

/** The chunks that turn one text into another. */
data class TextPatch(val chunks: List<DiffChunk> = emptyList()) {
  fun isEmpty(): Boolean = chunks.isEmpty()

  /** The patch in unified form (`@@ -a,b +c,d @@` headers, then ` `/`-`/`+` lines). */
  fun toUnifiedString(): String = buildString {
    for (chunk in chunks) {
      val oldStart = if (chunk.oldLength == 0) chunk.oldStart - 1 else chunk.oldStart
      val newStart = if (chunk.newLength == 0) chunk.newStart - 1 else chunk.newStart
      append("@@ -").append(oldStart).append(',').append(chunk.oldLength)
      append(" +").append(newStart).append(',').append(chunk.newLength).append(" @@\n")
      for (line in chunk.lines) {
        append(
          when (line.type) {
            LineType.CONTEXT -> ' '
            LineType.ADDED -> '+'
            LineType.REMOVED -> '-'
          }
        )
        append(line.text).append('\n')
        if (line.separator == LineSeparator.NONE) append("\\ No newline at end of file\n")
      }
    }
  }

  /** [text] with this patch applied; throws [IllegalArgumentException] when a chunk's old lines are not where it says. */
  fun apply(text: String): String {
    val source = splitLines(text)
    val result = mutableListOf<Pair<String, LineSeparator>>()
    var next = 0
    for (chunk in chunks.sortedBy { it.oldStart }) {
      val start = chunk.oldStart - 1
      require(start >= next && start <= source.size) { "Chunk at line ${chunk.oldStart} does not fit the text" }
      while (next < start) result += source[next++]
      for (line in chunk.lines) {
        when (line.type) {
          LineType.ADDED -> result += line.text to line.separator
          else -> {
            val actual = source.getOrNull(next) ?: throw IllegalArgumentException("Chunk at line ${chunk.oldStart} goes past the end of the text")
            require(actual.first == line.text) { "Line ${next + 1} is \"${actual.first}\", the patch expects \"${line.text}\"" }
            if (line.type == LineType.CONTEXT) result += actual
            next++
          }
        }
      }
    }
    while (next < source.size) result += source[next++]
    return join(result)
  }

  /**
   * This patch with each chunk moved to where its old lines stand in [sourceLines] (lines with
   * their separators), nearest to its stated place; null when a chunk's old lines are not found.
   */
  fun repair(sourceLines: List<String>): TextPatch? {
    val source = sourceLines.map { it.trimEnd('\n', '\r') }
    var offset = 0
    val repaired = mutableListOf<DiffChunk>()
    for (chunk in chunks.sortedBy { it.oldStart }) {
      val old = chunk.lines.filter { it.type != LineType.ADDED }.map { it.text }
      val wanted = chunk.oldStart - 1
      val candidates = (0..(source.size - old.size).coerceAtLeast(0)).filter { i ->
        old.indices.all { k -> source.getOrNull(i + k) == old[k] }
      }
      val at = candidates.minByOrNull { kotlin.math.abs(it - wanted) } ?: return null
      val oldLength = old.size
      val newLength = chunk.lines.count { it.type != LineType.REMOVED }
      repaired += DiffChunk(at + 1, oldLength, at + 1 + offset, newLength, chunk.lines)
      offset += newLength - oldLength
    }
    return TextPatch(repaired)
  }

  /**
   * The one patch that does this patch and then [next], whose line numbers are those of this
   * patch's result. Lines that neither patch shows are unchanged by both; they split the chunks.
   */
  fun squash(next: TextPatch): TextPatch {
    if (chunks.isEmpty()) return next
    if (next.chunks.isEmpty()) return this
    // The middle text (this patch's result) as far as the two patches show it, by line number.
    val middle = sortedMapOf<Int, DiffLine>()
    val addedByThis = mutableSetOf<Int>()
    val removedByNext = mutableSetOf<Int>()
    // Lines this patch removes and lines next adds, kept before the middle line they stand before.
    val removedBefore = mutableMapOf<Int, MutableList<DiffLine>>()
    val addedBefore = mutableMapOf<Int, MutableList<DiffLine>>()
    for (chunk in chunks) {
      var line = chunk.newStart
      for (l in chunk.lines) {
        if (l.type == LineType.REMOVED) removedBefore.getOrPut(line) { mutableListOf() } += l
        else {
          middle[line] = l.copy(type = LineType.CONTEXT)
          if (l.type == LineType.ADDED) addedByThis += line
          line++
        }
      }
    }
    for (chunk in next.chunks) {
      var line = chunk.oldStart
      for (l in chunk.lines) {
        if (l.type == LineType.ADDED) addedBefore.getOrPut(line) { mutableListOf() } += l
        else {
          middle.putIfAbsent(line, l.copy(type = LineType.CONTEXT))
          if (l.type == LineType.REMOVED) removedByNext += line
          line++
        }
      }
    }
    val positions = middle.keys + removedBefore.keys + addedBefore.keys
    val first = positions.min()
    val last = positions.max()
    var oldLine = if (first == chunks.first().newStart) chunks.first().oldStart else first
    var newLine = if (first == next.chunks.first().oldStart) next.chunks.first().newStart else first
    val result = mutableListOf<DiffChunk>()
    val lines = mutableListOf<DiffLine>()
    var oldStart = oldLine
    var newStart = newLine
    fun flush() {
      if (lines.any { it.type != LineType.CONTEXT }) {
        result += DiffChunk(
          oldStart, lines.count { it.type != LineType.ADDED },
          newStart, lines.count { it.type != LineType.REMOVED },
          lines.toList(),
        )
      }
      lines.clear()
    }
    fun add(line: DiffLine) {
      if (lines.isEmpty()) {
        oldStart = oldLine
        newStart = newLine
      }
      lines += line
      if (line.type != LineType.ADDED) oldLine++
      if (line.type != LineType.REMOVED) newLine++
    }
    for (p in first..last) {
      removedBefore[p]?.forEach(::add)
      addedBefore[p]?.forEach(::add)
      val line = middle[p]
      when {
        line == null -> {
          // A line neither patch shows: unchanged, and not known here, so the chunk ends.
          flush()
          oldLine++
          newLine++
        }
        p in addedByThis && p in removedByNext -> {}
        p in addedByThis -> add(line.copy(type = LineType.ADDED))
        p in removedByNext -> add(line.copy(type = LineType.REMOVED))
        else -> add(line)
      }
    }
    flush()
    return TextPatch(result)
  }

  companion object {
    fun create(chunks: List<DiffChunk>): TextPatch = TextPatch(chunks)

    /** The lines of [text], each with its separator. */
    fun splitWithLineSeparators(text: String): List<String> = splitLines(text).map { it.first + it.second.text }

    internal fun splitLines(text: String): List<Pair<String, LineSeparator>> {
      val lines = mutableListOf<Pair<String, LineSeparator>>()
      var start = 0
      var i = 0
      while (i < text.length) {
        val c = text[i]
        if (c == '\n' || c == '\r') {
          val separator =
            if (c == '\r' && i + 1 < text.length && text[i + 1] == '\n') LineSeparator.CRLF
            else if (c == '\r') LineSeparator.CR else LineSeparator.LF
          lines += text.substring(start, i) to separator
          i += separator.text.length
          start = i
        } else {
          i++
        }
      }
      if (start < text.length) lines += text.substring(start) to LineSeparator.NONE
      return lines
    }

    private fun join(lines: List<Pair<String, LineSeparator>>): String =
      lines.joinToString("") { it.first + it.second.text }

    /** The patch from [before] to [after] with [context] unchanged lines around each change. */
    @Suppress("UNUSED_PARAMETER")
    fun compute(before: String, after: String, context: Int, algorithm: DiffAlgorithm = DiffAlgorithm.MYERS): TextPatch {
      val a = splitLines(before)
      val b = splitLines(after)
      val script = myers(a, b)
      // Group the edit script into chunks with `context` lines around the changes.
      val changes = script.indices.filter { script[it].type != LineType.CONTEXT }
      if (changes.isEmpty()) return TextPatch()
      val groups = mutableListOf<IntRange>()
      var groupStart = changes.first()
      var groupEnd = changes.first()
      for (idx in changes.drop(1)) {
        if (idx - groupEnd - 1 <= 2 * context) groupEnd = idx
        else {
          groups += groupStart..groupEnd
          groupStart = idx
          groupEnd = idx
        }
      }
      groups += groupStart..groupEnd
      // Old and new line numbers (0-based) before each script entry.
      val oldBefore = IntArray(script.size + 1)
      val newBefore = IntArray(script.size + 1)
      for (i in script.indices) {
        oldBefore[i + 1] = oldBefore[i] + if (script[i].type != LineType.ADDED) 1 else 0
        newBefore[i + 1] = newBefore[i] + if (script[i].type != LineType.REMOVED) 1 else 0
      }
      val chunks = groups.map { range ->
        val from = (range.first - context).coerceAtLeast(0)
        val to = (range.last + context).coerceAtMost(script.size - 1)
        val lines = script.subList(from, to + 1)
        DiffChunk(
          oldStart = oldBefore[from] + 1,
          oldLength = lines.count { it.type != LineType.ADDED },
          newStart = newBefore[from] + 1,
          newLength = lines.count { it.type != LineType.REMOVED },
          lines = lines.toList(),
        )
      }
      return TextPatch(chunks)
    }

    /** The Myers edit script from [a] to [b] (lines compared with their separators). */
    private fun myers(a: List<Pair<String, LineSeparator>>, b: List<Pair<String, LineSeparator>>): List<DiffLine> {
      val n = a.size
      val m = b.size
      val max = n + m
      val offset = max + 1
      val v = IntArray(2 * max + 3)
      val trace = mutableListOf<IntArray>()
      var found = false
      for (d in 0..max) {
        trace += v.copyOf()
        var k = -d
        while (k <= d) {
          var x =
            if (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) v[offset + k + 1] else v[offset + k - 1] + 1
          var y = x - k
          while (x < n && y < m && a[x] == b[y]) {
            x++
            y++
          }
          v[offset + k] = x
          if (x >= n && y >= m) {
            found = true
            break
          }
          k += 2
        }
        if (found) break
      }
      // Walk back through the trace.
      val script = ArrayDeque<DiffLine>()
      var x = n
      var y = m
      for (d in trace.indices.reversed()) {
        val vd = trace[d]
        val k = x - y
        val prevK = if (k == -d || (k != d && vd[offset + k - 1] < vd[offset + k + 1])) k + 1 else k - 1
        val prevX = if (d == 0) 0 else vd[offset + prevK]
        val prevY = prevX - prevK
        while (x > prevX && y > prevY) {
          script.addFirst(DiffLine(LineType.CONTEXT, b[y - 1].first, b[y - 1].second))
          x--
          y--
        }
        if (d > 0) {
          if (x == prevX) script.addFirst(DiffLine(LineType.ADDED, b[y - 1].first, b[y - 1].second))
          else script.addFirst(DiffLine(LineType.REMOVED, a[x - 1].first, a[x - 1].second))
        }
        x = prevX
        y = prevY
      }
      return script.toList()
    }

    /** Reads a unified diff; `---`/`+++` file headers and other lines outside chunks are skipped. */
    fun parse(text: String): TextPatch {
      val chunks = mutableListOf<DiffChunk>()
      val header = Regex("""^@@ -(\d+)(?:,(\d+))? \+(\d+)(?:,(\d+))? @@.*$""")
      var current: MutableList<DiffLine>? = null
      var starts = IntArray(4)
      fun flush() {
        val lines = current ?: return
        val oldLength = starts[1]
        val newLength = starts[3]
        chunks += DiffChunk(
          if (oldLength == 0) starts[0] + 1 else starts[0], oldLength,
          if (newLength == 0) starts[2] + 1 else starts[2], newLength,
          lines.toList(),
        )
        current = null
      }
      for (raw in splitLines(text).map { it.first }) {
        val match = header.matchEntire(raw)
        if (match != null) {
          flush()
          val g = match.groupValues
          starts = intArrayOf(g[1].toInt(), g[2].ifEmpty { "1" }.toInt(), g[3].toInt(), g[4].ifEmpty { "1" }.toInt())
          current = mutableListOf()
          continue
        }
        val lines = current ?: continue
        when {
          raw.startsWith("\\") -> if (lines.isNotEmpty()) lines[lines.size - 1] = lines.last().copy(separator = LineSeparator.NONE)
          raw.startsWith("+") -> lines += DiffLine(LineType.ADDED, raw.substring(1))
          raw.startsWith("-") -> lines += DiffLine(LineType.REMOVED, raw.substring(1))
          raw.startsWith(" ") -> lines += DiffLine(LineType.CONTEXT, raw.substring(1))
          raw.isEmpty() -> lines += DiffLine(LineType.CONTEXT, "")
          else -> flush()
        }
      }
      flush()
      return TextPatch(chunks)
    }
  }

  /** The patch that turns this patch's result back into its source (old and new sides swapped). */
  fun invert(): TextPatch = TextPatch(
    chunks.map { chunk ->
      DiffChunk(
        chunk.newStart, chunk.newLength, chunk.oldStart, chunk.oldLength,
        chunk.lines.map { line ->
          when (line.type) {
            LineType.ADDED -> line.copy(type = LineType.REMOVED)
            LineType.REMOVED -> line.copy(type = LineType.ADDED)
            LineType.CONTEXT -> line
          }
        },
      )
    }
  )
}
