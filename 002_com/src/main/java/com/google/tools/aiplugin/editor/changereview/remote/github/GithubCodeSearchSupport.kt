/*
 * Runs a grep-style content search against a GitHub repository with no local checkout.
 * searchRemoteContentViaGithubApi turns the pattern into Code Search keywords using
 * extractGithubSearchTerms and its private helpers, and sends one query through the injected
 * executeCodeSearch. It filters the returned paths locally by directory and glob, then reads at
 * most 15 of them through readFileAtRevision with bounded parallelism.
 * matchContentInCandidateFiles then checks the real pattern line by line. The result is marked
 * partial whenever a cap or a read failure could have hidden matches.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteGlobFilter
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativeDirectory
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.util.PathUtil
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubApiRequest

/**
 * Upper bound on files read per search; when more paths pass the local filters, the result is
 * marked partial.
 */
private const val MAX_REMOTE_SEARCH_CANDIDATE_FILES = 15

/**
 * Permit count of the semaphore that bounds parallel readFileAtRevision calls.
 */
private const val MAX_CONCURRENT_FILE_FETCHES = 5

/**
 * Matches an unescaped (?!...) or (?<!...) group whose body holds no unescaped ')'.
 */
private val NEGATIVE_LOOKAROUND_REGEX = Regex("""(?<!\\)\(\?(?:!|<!)(?:\\.|[^)\\])*\)""")
private val CHAR_CLASS_REGEX = Regex("""(?<!\\)\[(?:\\.|[^\]\\])*\]""")
/**
 * Dropping these escapes keeps their letters out of tokens, so "\dfoo" does not yield the token
 * "dfoo".
 */
private val REGEX_SHORTHAND_ESCAPE_REGEX = Regex("""\\[bBsSdDwWtnrAZzG]""")
/**
 * Finds a parenthesized group with at least one '|' and no nested parentheses; group 1 is the text
 * between the parentheses.
 */
private val INNER_PAREN_ALTERNATION_REGEX = Regex("""(?<!\\)\(([^()]*\|[^()]*)\)""")
private val NON_TOKEN_SPLIT_REGEX = Regex("""[^A-Za-z0-9_./-]+""")

/**
 * Searches a GitHub repository via the Code Search API, reads the candidate files through
 * [readFileAtRevision] with bounded concurrency, and matches [pattern] line by line in their contents.
 */
suspend fun searchRemoteContentViaGithubApi(
  coordinates: GHRepositoryCoordinates,
  pattern: String,
  directory: String,
  fileFilter: String,
  include: String,
  exclude: String,
  maxResults: Int,
  rootBasePath: String,
  executeCodeSearch: suspend (GithubApiRequest<GithubCodeSearchResponseDto>) -> GithubCodeSearchResponseDto,
  readFileAtRevision: suspend (relativePath: String) -> String?
): RemoteSearchResult<WorkspaceGrepMatch> {
  // Extract the supported search terms from the user's pattern and build a query GitHub can execute.
  val searchTerms = extractGithubSearchTerms(pattern)
  // Blank terms give an empty result rather than an unavailable one; e.g. "\d+" loses "\d" and
  // leaves only "+", which yields no token.
  if (searchTerms.isBlank()) return RemoteSearchResult.empty()
  // A null from toRepoRelativeDirectory also ends the search with an empty result.
  val cleanDir = if (directory.isBlank()) "" else toRepoRelativeDirectory(rootBasePath, directory) ?: return RemoteSearchResult.empty()
  // Wraps an OR expression so the qualifiers appended next stay separate from its branches.
  val scopedTerms = if (searchTerms.contains(" OR ")) "($searchTerms)" else searchTerms
  val queryBuilder = StringBuilder(scopedTerms)
  queryBuilder.append(" repo:${coordinates.repositoryPath.owner}/${coordinates.repositoryPath.repository}")
  if (cleanDir.isNotBlank()) {
    // Inner quotes are backslash-escaped so the directory stays one quoted path value.
    queryBuilder.append(" path:\"${cleanDir.replace("\"", "\\\"")}\"")
  }
  val encodedQuery = URLEncoder.encode(queryBuilder.toString(), StandardCharsets.UTF_8)
  val baseApiPath = coordinates.serverPath.toApiUrl().trimEnd('/')
  // per_page=30 caps the items returned; a total_count above the item count later marks the result
  // partial.
  val url = "$baseApiPath/search/code?q=$encodedQuery&per_page=30"

  // Execute remote code search query; cancellation and control-flow exceptions propagate.
  val searchResult: Result<GithubCodeSearchResponseDto> = try {
    Result.success(executeCodeSearch(GithubApiRequest.Get.Json(url, GithubCodeSearchResponseDto::class.java)))
  }
  catch (e: Exception) {
    // Cancellation and control-flow exceptions must keep propagating; any other exception becomes
    // an unavailable result.
    if (e is CancellationException || e is ControlFlowException) throw e
    Result.failure(e)
  }
  val searchResponse = searchResult.getOrNull()
                       ?: return RemoteSearchResult.unavailable("GitHub Code Search request failed or rate limit exceeded.")

  // Locally enforce directory and glob constraints over the returned candidate paths.
  val globFilter = RemoteGlobFilter(fileFilter, include, exclude)
  val allMatching = searchResponse.items
    .asSequence()
    .map { it.path.trim().trimStart('/') }
    .filter { it.isNotEmpty() }
    .filter { cleanDir.isBlank() || it == cleanDir || it.startsWith("$cleanDir/") }
    .filter { globFilter.matches(it) }
    .distinct()
    .toList()
  val candidatePaths = allMatching.take(MAX_REMOTE_SEARCH_CANDIDATE_FILES)
  if (candidatePaths.isEmpty()) return RemoteSearchResult.empty()

  // Read the candidate files concurrently, at most MAX_CONCURRENT_FILE_FETCHES at a time.
  val semaphore = Semaphore(MAX_CONCURRENT_FILE_FETCHES)
  // coroutineScope returns only after every fetch finishes, and awaitAll keeps the results in
  // candidatePaths order.
  val fetchedResults = coroutineScope {
    candidatePaths.map { relPath ->
      async {
        semaphore.withPermit {
          val readResult: Result<String?> = try {
            Result.success(readFileAtRevision(relPath))
          }
          catch (e: Exception) {
            if (e is CancellationException || e is ControlFlowException) throw e
            Result.failure(e)
          }
          // A null read becomes a successful null, so the file is skipped without setting
          // hadReadFailure.
          readResult.map { content -> if (content != null) relPath to content else null }
        }
      }
    }.awaitAll()
  }
  // The LinkedHashMap keeps files in search order, so matches appear in that order.
  val fileContentsByPath = LinkedHashMap<String, String>(fetchedResults.size)
  var hadReadFailure = false
  for (result in fetchedResults) {
    if (result.isFailure) {
      hadReadFailure = true
      continue
    }
    result.getOrNull()?.let { (relPath, content) ->
      fileContentsByPath[relPath] = content
    }
  }
  // Unavailable only when nothing was read and at least one read threw; files that all read as
  // null give an empty result instead.
  if (fileContentsByPath.isEmpty() && hadReadFailure) {
    return RemoteSearchResult.unavailable("Failed to read candidate files at revision via GitHub API.")
  }

  // Match the pattern line by line in the fetched files.
  val matches = matchContentInCandidateFiles(fileContentsByPath, rootBasePath, pattern, maxResults)
  // Reaching maxResults counts as partial even when exactly that many matches exist.
  val isPartial = hadReadFailure ||
                  matches.size >= maxResults ||
                  allMatching.size > MAX_REMOTE_SEARCH_CANDIDATE_FILES ||
                  searchResponse.total_count > searchResponse.items.size
  return RemoteSearchResult(matches, isPartial)
}

/**
 * Derives GitHub Code Search terms from a search pattern. Patterns without regex metacharacters are used
 * as-is. Otherwise negative lookarounds, character classes and shorthand escapes are dropped (local regex
 * verification applies them), an enclosing group is unwrapped and the first inner alternation is expanded.
 * Top-level alternation branches are joined with `OR`; without top-level alternation the tokens are joined
 * with spaces.
 */
internal fun extractGithubSearchTerms(pattern: String): String {
  val trimmed = pattern.trim()
  if (trimmed.isEmpty()) return ""
  // A leading hyphen, or a hyphen after a space, also sends the pattern through tokenization,
  // which strips leading hyphens.
  val hasRegexMetacharacters = trimmed.startsWith('-') ||
                               trimmed.contains(" -") ||
                               trimmed.any { it in "\\.*+?^$()[]{}|:\"" }
  // Plain text such as "fooBar baz" is sent verbatim.
  if (!hasRegexMetacharacters) return trimmed
  // Example: "(?:get|set)Value" is not unwrapped, because it does not end with ')'. Expansion
  // turns it into " get Value |  set Value", and the top-level split then gives "get Value OR set
  // Value".
  val expanded = expandFirstInnerAlternation(
    unwrapEnclosingGroup(trimmed.replace(NEGATIVE_LOOKAROUND_REGEX, " ").replace(CHAR_CLASS_REGEX, " ").replace(REGEX_SHORTHAND_ESCAPE_REGEX, " ").trim())
  )
  val topLevelBranches = splitTopLevelAlternation(expanded)
  // Keeps at most 5 distinct non-empty branches.
  return if (topLevelBranches.size > 1) {
    topLevelBranches
      .asSequence()
      .map(::tokenizeSearchBranch)
      .filter { it.isNotEmpty() }
      .distinct()
      .take(5)
      .joinToString(" OR ")
  }
  else {
    tokenizeSearchBranch(expanded)
  }
}

/**
 * Only the first matching group is expanded, into at most 5 options. Spaces around each option
 * split the prefix and suffix into separate tokens. Fewer than 2 non-empty options leave the text
 * unchanged.
 */
private fun expandFirstInnerAlternation(text: String): String {
  val match = INNER_PAREN_ALTERNATION_REGEX.find(text) ?: return text
  val prefix = text.substring(0, match.range.first)
  val suffix = text.substring(match.range.last + 1)
  val rawInner = match.groupValues[1]
  val inner = if (rawInner.startsWith("?:")) rawInner.substring(2) else rawInner
  val options = inner.split('|').map(String::trim).filter(String::isNotEmpty).take(5)
  return if (options.size > 1) options.joinToString(" | ") { "$prefix $it $suffix" } else text
}

/**
 * Keeps up to 5 distinct tokens of at least 2 characters after removing leading hyphens.
 */
private fun tokenizeSearchBranch(text: String): String =
  text.split(NON_TOKEN_SPLIT_REGEX)
    .asSequence()
    .map { it.trim().trimStart('-') }
    .filter { it.length >= 2 }
    .distinct()
    .take(5)
    .joinToString(" ")

/**
 * Strips outer parentheses only while the first '(' closes at the last character. "(a)|(b)" stays
 * as it is, while "((?:foo|bar))" unwraps twice to "foo|bar".
 */
private fun unwrapEnclosingGroup(text: String): String {
  var current = text.trim()
  while (current.startsWith("(") && current.endsWith(")")) {
    var depth = 0
    var wrapsEntireString = true
    // The last character is excluded, so a depth of 0 inside the loop means the opening
    // parenthesis closed early. A final depth other than 1, as in "((a)", also stops unwrapping.
    for (i in 0 until current.length - 1) {
      when (current[i]) {
        '(' -> depth++
        ')' -> {
          depth--
          if (depth == 0) {
            wrapsEntireString = false
            break
          }
        }
      }
    }
    if (!wrapsEntireString || depth != 1) return current
    val inner = current.substring(1, current.length - 1)
    current = (if (inner.startsWith("?:")) inner.substring(2) else inner).trim()
  }
  return current
}

private fun splitTopLevelAlternation(text: String): List<String> {
  val branches = mutableListOf<String>()
  val current = StringBuilder()
  var depth = 0
  var i = 0
  while (i < text.length) {
    val ch = text[i]
    when {
      // An escaped character is copied as a pair, so "\|" never splits a branch.
      ch == '\\' && i + 1 < text.length -> {
        current.append(ch).append(text[i + 1])
        i += 2
        continue
      }
      ch == '(' -> {
        depth++
        current.append(ch)
      }
      ch == ')' -> {
        // Depth is floored at 0 so a stray ')' cannot make later top-level '|' look nested.
        depth = (depth - 1).coerceAtLeast(0)
        current.append(ch)
      }
      ch == '|' && depth == 0 -> {
        branches.add(current.toString())
        current.setLength(0)
      }
      else -> current.append(ch)
    }
    i++
  }
  // The last branch is always added, so text without a top-level '|' gives a single-element list.
  // Empty branches from "a||b" are dropped later by tokenization.
  branches.add(current.toString())
  return branches
}

/**
 * Scans fetched file texts in local memory to isolate matching lines. Falls back to a plain substring
 * match when [pattern] is not a valid regex.
 */
internal fun matchContentInCandidateFiles(
  fileContentsByRelativePath: Map<String, String>,
  rootBasePath: String,
  pattern: String,
  maxResults: Int
): List<WorkspaceGrepMatch> {
  if (pattern.isEmpty() || maxResults <= 0 || fileContentsByRelativePath.isEmpty()) return emptyList()
  // Example: root "C:\repo\" becomes "C:/repo", and "src/A.kt" maps to "C:/repo/src/A.kt"; an
  // empty root gives "/src/A.kt".
  val normalizedRoot = PathUtil.toSystemIndependentName(rootBasePath).trimEnd('/')
  // An invalid regex such as "foo(" falls back to a literal substring test.
  val compiledRegex = runCatching { Regex(pattern) }.getOrNull()
  val results = mutableListOf<WorkspaceGrepMatch>()
  for ((relPath, content) in fileContentsByRelativePath) {
    if (results.size >= maxResults) break
    val cleanRel = relPath.trimStart('/')
    val fullPath = if (normalizedRoot.isNotEmpty()) "$normalizedRoot/$cleanRel" else "/$cleanRel"
    var lineNumber = 0
    // Lines are numbered from 1, and each matching line adds one trimmed match however many times
    // it matches.
    for (line in content.lineSequence()) {
      lineNumber++
      val matched = compiledRegex?.containsMatchIn(line) ?: line.contains(pattern)
      if (matched) {
        results.add(WorkspaceGrepMatch(fullPath, lineNumber, line.trim()))
        if (results.size >= maxResults) break
      }
    }
  }
  return results
}
