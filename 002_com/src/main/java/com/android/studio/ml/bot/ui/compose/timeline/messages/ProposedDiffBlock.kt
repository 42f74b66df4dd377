package com.android.studio.ml.bot.ui.compose.timeline.messages

import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.dp
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import org.jetbrains.jewel.markdown.MarkdownBlock
import org.jetbrains.jewel.markdown.rendering.DefaultMarkdownBlockRenderer
import org.jetbrains.jewel.markdown.rendering.MarkdownStyling
import org.jetbrains.jewel.ui.component.Text

/** Padding between a diff block's frame and its lines. */
val DIFF_BLOCK_PADDING_DP = 8.dp

/** The scrollbar under a diff block whose lines scroll sideways with [scrollState]. */
@Composable
fun DiffHorizontalScrollbar(scrollState: ScrollState, modifier: Modifier = Modifier) {
  HorizontalScrollbar(rememberScrollbarAdapter(scrollState), modifier.fillMaxWidth())
}

/** A diff from a message read against its base: the file as it is after the diff ([postChangeContent]). */
data class ProposedDiff(val diffText: String, val postChangeContent: String)

/** A diff block resolved to the file at [filePath]; [isNewFile] when the diff creates it. */
data class ResolvedProposedDiff(val proposedDiff: ProposedDiff, val filePath: String, val isNewFile: Boolean?)

/**
 * Resolves the diff [diffText] against the base [baseProvider] holds for the path in its header
 * (a new file needs none), or null while resolving, without a provider, or when no base matches.
 */
@Composable
fun rememberResolvedProposedDiff(
  project: Project?,
  diffText: String,
  baseProvider: ProposedDiffBaseProvider?,
): ResolvedProposedDiff? {
  val resolved by produceState<ResolvedProposedDiff?>(null, project, diffText, baseProvider) {
    value = resolveProposedDiff(diffText, baseProvider ?: return@produceState)
  }
  return resolved
}

internal suspend fun resolveProposedDiff(diffText: String, baseProvider: ProposedDiffBaseProvider): ResolvedProposedDiff? {
  val lines = diffText.trimEnd('\n', '\r').lines()
  val newFile = isNewFileDiff(diffText)
  val header =
    (lines.firstOrNull { it.startsWith("+++ ") }?.removePrefix("+++ ")?.takeIf { it.trim() != "/dev/null" }
      ?: lines.firstOrNull { it.startsWith("--- ") }?.removePrefix("--- "))?.trim() ?: return null
  val base = diffHeaderPathCandidates(header).firstNotNullOfOrNull { baseProvider.findBase(it) }
  val path = base?.path ?: if (newFile) diffHeaderPathCandidates(header).last() else return null
  val post = applyUnifiedDiff(if (newFile) "" else base?.content ?: return null, lines) ?: return null
  return ResolvedProposedDiff(ProposedDiff(lines.joinToString("\n"), post), path, newFile)
}

private val HUNK_HEADER = Regex("^@@ -(\\d+)(?:,(\\d+))? \\+\\d+(?:,\\d+)? @@")

/** [base] with the hunks of [diffLines] applied, or null when a context or removed line does not match. */
internal fun applyUnifiedDiff(base: String, diffLines: List<String>): String? {
  val baseLines = if (base.isEmpty()) emptyList() else base.lines()
  val out = mutableListOf<String>()
  var next = 0
  var inHunk = false
  for (line in diffLines) {
    val hunk = HUNK_HEADER.find(line)
    if (hunk != null) {
      val start =
        if (hunk.groupValues[2] == "0") hunk.groupValues[1].toInt() else maxOf(hunk.groupValues[1].toInt() - 1, 0)
      if (start < next || start > baseLines.size) return null
      out += baseLines.subList(next, start)
      next = start
      inHunk = true
      continue
    }
    if (!inHunk) continue
    when {
      line.startsWith("+") -> out += line.substring(1)
      line.startsWith("-") || line.startsWith(" ") || line.isEmpty() -> {
        val text = line.drop(1)
        if (baseLines.getOrNull(next) != text) return null
        if (!line.startsWith("-")) out += text
        next++
      }
    }
  }
  out += baseLines.subList(minOf(next, baseLines.size), baseLines.size)
  return out.joinToString("\n")
}

/**
 * Hands jumps to [delegate] after telling [onTargetLine] which lines of [proposedDiff]'s file the
 * jump shows, so the block can highlight them.
 */
class ProposedDiffNavigationHandler(
  val proposedDiff: ProposedDiff,
  private val delegate: DiffNavigationHandler?,
  private val onTargetLine: (line: Int, endLine: Int) -> Unit,
) : DiffNavigationHandler {
  override fun onNavigate(target: DiffNavigationTarget): Boolean {
    onTargetLine(target.line, maxOf(target.line, target.endLine))
    return delegate?.onNavigate(target) ?: false
  }
}

/**
 * Draws a diff fence line by line: added lines green, removed ones red. Clicking a line of a diff
 * resolved to [filePath] navigates to that line of the changed file through [navigationHandler];
 * lines [targetLine]..[targetEndLine] (new side, 1-based) are highlighted and the first one's
 * vertical centre is reported to [onTargetLinePositioned].
 */
class CustomDiffBlockRenderer(
  private val isNewFile: Boolean,
  markdownStyling: MarkdownStyling,
  private val boxWidthPx: State<Int>,
  private val project: Project?,
  private val filePath: String?,
  private val navigationHandler: DiffNavigationHandler?,
  private val postChangeContent: String?,
  private val targetLine: Int?,
  private val targetEndLine: Int?,
  private val targetHighlightKey: Long?,
  private val onTargetLinePositioned: (Float) -> Unit,
) : DefaultMarkdownBlockRenderer(markdownStyling) {

  @Composable
  override fun RenderFencedCodeBlock(
    block: MarkdownBlock.CodeBlock.FencedCodeBlock,
    styling: MarkdownStyling.Code.Fenced,
    enabled: Boolean,
    modifier: Modifier,
  ) {
    val rows = remember(block.content) { diffRows(block.content) }
    val reported = remember(targetHighlightKey) { mutableStateOf(false) }
    Column(modifier.padding(DIFF_BLOCK_PADDING_DP)) {
      for ((text, newLine) in rows) {
        val background =
          when {
            newLine != null && targetLine != null && newLine in targetLine..(targetEndLine ?: targetLine) -> Color(0x553574F0)
            text.startsWith("+") && !text.startsWith("+++") -> Color(0x3329A745)
            text.startsWith("-") && !text.startsWith("---") -> Color(0x33D73A49)
            else -> Color.Transparent
          }
        var rowModifier = Modifier.background(background)
        if (newLine != null && enabled) rowModifier = rowModifier.clickable { navigateTo(newLine) }
        if (newLine != null && newLine == targetLine) {
          rowModifier = rowModifier.onGloballyPositioned {
            if (!reported.value) {
              reported.value = true
              onTargetLinePositioned(it.positionInParent().y + it.size.height / 2f)
            }
          }
        }
        Text(text, rowModifier, style = styling.editorTextStyle, softWrap = false)
      }
    }
  }

  private fun navigateTo(line: Int) {
    val path = filePath ?: return
    val absolute = if (path.startsWith("/") || project?.basePath == null) path else "${project.basePath}/$path"
    val file = LocalFileSystem.getInstance().findFileByPath(absolute) ?: return
    navigationHandler?.onNavigate(DiffNavigationTarget(file, line, line, postChangeContent))
  }

  /** Each diff line with its line on the new side (1-based), null for headers and removed lines. */
  private fun diffRows(content: String): List<Pair<String, Int?>> {
    var newLine = if (isNewFile) 1 else 0
    return content.trimEnd('\n', '\r').lines().map { line ->
      val hunk = Regex("^@@ -\\d+(?:,\\d+)? \\+(\\d+)").find(line)
      when {
        hunk != null -> { newLine = hunk.groupValues[1].toInt(); line to null }
        line.startsWith("+++") || line.startsWith("---") || newLine == 0 || (isNewFile && !line.startsWith("+")) -> line to null
        line.startsWith("-") -> line to null
        else -> line to newLine++
      }
    }
  }
}
