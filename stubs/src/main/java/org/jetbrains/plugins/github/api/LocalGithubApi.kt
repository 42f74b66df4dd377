// Stand-in for GitHub's servers (REST and GraphQL), answering from a local data folder laid out like the API:
//   accounts.json                          [{"login", "server", "token"}]: who may sign in (and write reviews)
//   repos/OWNER/REPO/pulls/N.json          the pull request: {"id", "title", "url", "baseRefOid", "headRefOid"}
//   repos/OWNER/REPO/pulls/N/files.json    its changed files, as the REST API lists them ({"filename", "status", "patch", …})
//   repos/OWNER/REPO/pulls/N/commits.json  its commits: {"oid", "messageHeadline", "messageBody", "committedDate", "author"}
//   repos/OWNER/REPO/pulls/N/threads.json  its review threads (optional)
//   repos/OWNER/REPO/contents/REV/PATH     the file PATH at revision REV (a commit hash or branch name)
//   reviews/ID.json                        pending reviews this server wrote
package org.jetbrains.plugins.github.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile
import kotlin.io.path.readText
import kotlin.io.path.relativeTo
import kotlin.io.path.writeText

internal class LocalGithubApi(private val root: Path) {
  fun handle(method: String, url: String, body: String?, token: String?): GithubApiResponse {
    if (token != null && token !in knownTokens()) return status(401, "Bad credentials")
    val uri = URI(url)
    val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
      .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
    val segments = uri.rawPath.orEmpty().split('/').filter { it.isNotEmpty() }.map(::decode)
    if (uri.host.equals("raw.githubusercontent.com", ignoreCase = true)) return raw(segments)
    val path = when {
      segments.take(2) == listOf("api", "v3") -> segments.drop(2)
      segments.firstOrNull() == "api" -> segments.drop(1)
      else -> segments
    }
    return when {
      // The GraphQL operation is picked by the bare name in `query`, where GitHub parses a full
      // GraphQL document.
      method == "POST" && path == listOf("graphql") -> graphql(JsonParser.parseString(body ?: "{}").asJsonObject, token)
      method != "GET" -> status(404, "Not Found")
      path.firstOrNull() == "raw" -> raw(path.drop(1))
      path.size == 6 && path[0] == "repos" && path[3] == "pulls" && path[5] == "files" ->
        filesPage(repoDir(path[1], path[2]), path[4], query, url)
      // An empty `ref` gives 404 here, where GitHub falls back to the repository's default branch.
      path.size >= 5 && path[0] == "repos" && path[3] == "contents" -> content(uri, path, query["ref"].orEmpty())
      // This always lists the whole tree and takes a revision folder name as the tree, where
      // GitHub needs `recursive` for subfolders and gives each entry's sha, mode and size.
      path.size == 6 && path[0] == "repos" && path[3] == "git" && path[4] == "trees" -> tree(repoDir(path[1], path[2]).resolve("contents").resolve(path[5]))
      path == listOf("search", "code") -> codeSearch(query["q"].orEmpty(), query["per_page"]?.toIntOrNull() ?: 30)
      else -> status(404, "Not Found")
    }
  }

  private fun knownTokens(): Set<String> =
    readJson(root.resolve("accounts.json"))?.asJsonArray?.mapNotNull { it.asJsonObject.get("token")?.asString }?.toSet().orEmpty()

  private fun repoDir(owner: String, repo: String): Path = root.resolve("repos").resolve(owner).resolve(repo)

  private fun raw(segments: List<String>): GithubApiResponse {
    if (segments.size < 4) return status(404, "Not Found")
    val file = repoDir(segments[0], segments[1]).resolve("contents").resolve(segments[2]).resolve(segments.drop(3).joinToString("/"))
    return if (file.isRegularFile()) GithubApiResponse(200, emptyMap(), Files.readAllBytes(file)) else status(404, "Not Found")
  }

  /** One page of the changed files (`page`, `per_page` up to 100), with a `Link` to the next page while there is one. */
  private fun filesPage(repo: Path, number: String, query: Map<String, String>, url: String): GithubApiResponse {
    val files = readJson(repo.resolve("pulls").resolve("$number/files.json"))?.asJsonArray ?: return status(404, "Not Found")
    val perPage = (query["per_page"]?.toIntOrNull() ?: 30).coerceIn(1, 100)
    val page = (query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val items = JsonArray().apply { files.drop((page - 1) * perPage).take(perPage).forEach(::add) }
    // Only a `next` link is sent; GitHub also sends `last` and, past the first page, `prev` and
    // `first`.
    val headers = if (page * perPage < files.size()) {
      val base = url.substringBefore('?')
      mapOf("link" to "<$base?per_page=$perPage&page=${page + 1}>; rel=\"next\"")
    } else emptyMap()
    return GithubApiResponse(200, headers, items.toString().toByteArray())
  }

  private fun content(uri: URI, path: List<String>, ref: String): GithubApiResponse {
    val relative = path.drop(4).joinToString("/")
    val file = repoDir(path[1], path[2]).resolve("contents").resolve(ref).resolve(relative)
    if (ref.isEmpty() || !file.isRegularFile()) return status(404, "Not Found")
    val rawUrl = if (uri.host.equals("api.github.com", ignoreCase = true)) "https://raw.githubusercontent.com"
                 else "${uri.scheme}://${uri.authority}/raw"
    val json = JsonObject().apply {
      addProperty("name", file.fileName.toString())
      addProperty("path", relative)
      addProperty("type", "file")
      addProperty("size", Files.size(file))
      // There is no base64 `content` field, unlike GitHub's answer for a file, so only
      // `download_url` leads to the bytes.
      addProperty("download_url", "$rawUrl/${path[1]}/${path[2]}/$ref/$relative")
    }
    return ok(json)
  }

  /** The recursive tree of a revision: a `tree` entry per folder and a `blob` entry per file. */
  private fun tree(revision: Path): GithubApiResponse {
    if (!revision.isDirectory()) return status(404, "Not Found")
    val entries = JsonArray()
    Files.walk(revision).use { paths ->
      paths.filter { it != revision }.sorted().forEach { p ->
        entries.add(JsonObject().apply {
          addProperty("path", p.relativeTo(revision).joinToString("/"))
          addProperty("type", if (p.isDirectory()) "tree" else "blob")
        })
      }
    }
    return ok(JsonObject().apply { add("tree", entries); addProperty("truncated", false) })
  }

  /**
   * Code search: `repo:OWNER/REPO` and `path:DIR` qualifiers, then words that must all stand in a file (case ignored);
   * `A OR B` finds files matching either side. Files of every revision folder of the repository are searched.
   */
  private fun codeSearch(q: String, perPage: Int): GithubApiResponse {
    // Only `repo:` and `path:` qualifiers are read; GitHub understands many more, such as
    // `language:` and `extension:`.
    val tokens = Regex("""\S+:"[^"]*"|"[^"]*"|\S+""").findAll(q).map { it.value }.toList()
    val repo = tokens.firstOrNull { it.startsWith("repo:") }?.removePrefix("repo:") ?: return status(422, "A repo: qualifier is needed")
    val dir = tokens.firstOrNull { it.startsWith("path:") }?.removePrefix("path:")?.trim('"').orEmpty()
    val branches = tokens.filterNot { it.startsWith("repo:") || it.startsWith("path:") }.joinToString(" ")
      .split(" OR ").map { branch -> branch.replace("(", " ").replace(")", " ").split(' ').filter { it.isNotBlank() }.map { it.lowercase() } }
      .filter { it.isNotEmpty() }
    val contents = repoDir(repo.substringBefore('/'), repo.substringAfter('/')).resolve("contents")
    val found = linkedSetOf<String>()
    if (contents.isDirectory() && branches.isNotEmpty()) {
      // Every revision folder is searched, where GitHub's code search covers only the default
      // branch.
      Files.list(contents).use { it.sorted().toList() }.forEach { revision ->
        Files.walk(revision).use { paths ->
          paths.filter { it.isRegularFile() }.sorted().forEach { file ->
            val relative = file.relativeTo(revision).joinToString("/")
            if (dir.isNotEmpty() && !relative.startsWith("$dir/")) return@forEach
            val text = runCatching { file.readText().lowercase() }.getOrNull() ?: return@forEach
            if (branches.any { words -> words.all { it in text } }) found += relative
          }
        }
      }
    }
    val items = JsonArray().apply { found.take(perPage).forEach { p -> add(JsonObject().apply { addProperty("path", p) }) } }
    return ok(JsonObject().apply { add("items", items); addProperty("total_count", found.size) })
  }

  private fun graphql(request: JsonObject, token: String?): GithubApiResponse {
    val v = request.getAsJsonObject("variables") ?: JsonObject()
    fun str(name: String): String? = v.get(name)?.takeUnless { it.isJsonNull }?.asString
    val operation = request.get("query")?.asString
    if (operation in MUTATIONS && token == null) return status(401, "Requires authentication")
    // Each answer is the bare node put straight under `data`; GitHub nests it, for a pull request
    // under `repository` then `pullRequest`.
    val data: JsonElement = when (operation) {
      "findPullRequest" -> pullRequest(str("owner")!!, str("name")!!, str("number")!!)?.second ?: JsonNull.INSTANCE
      "pullRequestCommits", "pullRequestReviewThreads" -> {
        val pr = repoDir(str("owner")!!, str("name")!!).resolve("pulls").resolve(str("number")!!)
        val all = readJson(pr.resolve(if (operation == "pullRequestCommits") "commits.json" else "threads.json"))?.asJsonArray ?: JsonArray()
        val nodes = if (operation == "pullRequestCommits") all.map { c -> JsonObject().apply { add("commit", c) } } else all.toList()
        // Cursors are list indexes written as text, and `first` has no cap, where GitHub gives
        // opaque cursors and refuses `first` above 100.
        val from = str("after")?.toIntOrNull() ?: 0
        val end = (from + (str("first")?.toIntOrNull() ?: 100)).coerceAtMost(nodes.size)
        JsonObject().apply {
          add("nodes", JsonArray().apply { nodes.subList(from.coerceAtMost(end), end).forEach(::add) })
          add("pageInfo", JsonObject().apply { addProperty("hasNextPage", end < nodes.size); addProperty("endCursor", "$end") })
        }
      }
      "pendingReviews" -> JsonObject().apply {
        // This gives every pending review of the pull request, whoever wrote it; GitHub shows a
        // viewer only their own pending review.
        add("nodes", JsonArray().apply { reviews().filter { it.get("pullRequestId").asString == str("pullRequestId") }.forEach(::add) })
      }
      "createReview" -> {
        val pr = pullRequestById(str("pullRequestId")!!) ?: return errors("Could not resolve to a PullRequest")
        val review = JsonObject().apply {
          addProperty("id", "PRR_" + UUID.randomUUID())
          addProperty("state", "PENDING")
          addProperty("pullRequestId", str("pullRequestId"))
          addProperty("commitOid", str("commitOid"))
          add("threads", JsonArray())
          add("comments", JsonArray())
        }
        for (thread in v.get("threads")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()) {
          addThread(pr, review, thread.asJsonObject)?.let { return errors(it) }
        }
        saveReview(review)
        review
      }
      "addReviewThread" -> {
        val review = reviews().firstOrNull { it.get("id").asString == str("reviewId") } ?: return errors("Could not resolve to a review")
        val pr = pullRequestById(review.get("pullRequestId").asString) ?: return errors("Could not resolve to a PullRequest")
        addThread(pr, review, v)?.let { return errors(it) }
        saveReview(review)
        review.getAsJsonArray("threads").last()
      }
      "addReviewComment" -> {
        // Nothing checks that `inReplyTo` names an existing comment, unlike GitHub.
        val review = reviews().firstOrNull { it.get("id").asString == str("reviewId") } ?: return errors("Could not resolve to a review")
        val comment = JsonObject().apply {
          addProperty("id", "PRRC_" + UUID.randomUUID())
          addProperty("body", str("body"))
          addProperty("inReplyTo", str("inReplyTo"))
        }
        review.getAsJsonArray("comments").add(comment)
        saveReview(review)
        comment
      }
      else -> return errors("Unknown operation '$operation'")
    }
    return ok(JsonObject().apply { add("data", data) })
  }

  /** The pull request's folder and node (its `number` set; its `id` "OWNER/REPO/pull/N" unless the file gives one). */
  private fun pullRequest(owner: String, name: String, number: String): Pair<Path, JsonObject>? {
    val file = repoDir(owner, name).resolve("pulls").resolve("$number.json")
    val node = readJson(file)?.asJsonObject ?: return null
    node.addProperty("number", number.toLong())
    if (!node.has("id")) node.addProperty("id", "$owner/$name/pull/$number")
    return file.resolveSibling(number) to node
  }

  private fun pullRequestById(id: String): Path? {
    val repos = root.resolve("repos")
    if (!repos.isDirectory()) return null
    return Files.walk(repos, 4).use { paths ->
      paths.filter { it.isRegularFile() && it.parent.fileName.toString() == "pulls" && it.fileName.toString().endsWith(".json") }.toList()
    }.firstNotNullOfOrNull { file ->
      val repo = file.parent.parent
      pullRequest(repo.parent.fileName.toString(), repo.fileName.toString(), file.fileName.toString().removeSuffix(".json"))
        ?.takeIf { it.second.get("id").asString == id }?.first
    }
  }

  /**
   * Adds [thread] to [review], or tells why GitHub would refuse it: its path must be a changed file of the pull
   * request and its lines must lie in a hunk of that file's patch, on the thread's side.
   */
  private fun addThread(pr: Path, review: JsonObject, thread: JsonObject): String? {
    val path = thread.get("path").asString
    val line = thread.get("line").asInt
    val startLine = thread.get("startLine")?.takeUnless { it.isJsonNull }?.asInt ?: line
    val left = thread.get("side")?.asString == "LEFT"
    val file = readJson(pr.resolve("files.json"))?.asJsonArray?.map { it.asJsonObject }?.firstOrNull { it.get("filename").asString == path }
      ?: return "Path '$path' is not part of the pull request"
    val hunks = Regex("""^@@ -(\d+)(?:,(\d+))? \+(\d+)(?:,(\d+))? @@""", RegexOption.MULTILINE)
      .findAll(file.get("patch")?.takeUnless { it.isJsonNull }?.asString.orEmpty())
      .map { m ->
        val start = m.groupValues[if (left) 1 else 3].toInt()
        start until start + (m.groupValues[if (left) 2 else 4].ifEmpty { "1" }.toInt())
      }
    if (hunks.none { startLine in it && line in it }) return "Line $line of '$path' could not be resolved (it is outside the diff)"
    review.getAsJsonArray("threads").add(JsonObject().apply {
      addProperty("id", "PRRT_" + UUID.randomUUID())
      addProperty("path", path)
      addProperty("line", line)
      addProperty("startLine", startLine)
      addProperty("side", if (left) "LEFT" else "RIGHT")
      add("comments", JsonArray().apply {
        add(JsonObject().apply { addProperty("id", "PRRC_" + UUID.randomUUID()); addProperty("body", thread.get("body").asString) })
      })
    })
    return null
  }

  private fun reviews(): List<JsonObject> {
    val dir = root.resolve("reviews")
    if (!dir.isDirectory()) return emptyList()
    return Files.list(dir).use { it.sorted().toList() }.mapNotNull { readJson(it)?.asJsonObject }
  }

  private fun saveReview(review: JsonObject) {
    val dir = Files.createDirectories(root.resolve("reviews"))
    dir.resolve(review.get("id").asString + ".json").writeText(review.toString())
  }

  private fun readJson(file: Path): JsonElement? = if (file.isRegularFile()) JsonParser.parseString(file.readText()) else null

  private fun ok(json: JsonElement) = GithubApiResponse(200, emptyMap(), json.toString().toByteArray())

  private fun status(code: Int, message: String) =
    GithubApiResponse(code, emptyMap(), JsonObject().apply { addProperty("message", message) }.toString().toByteArray())

  private fun errors(message: String) = ok(JsonObject().apply {
    add("data", JsonNull.INSTANCE)
    add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
  })

  private fun decode(text: String): String = URLDecoder.decode(text, Charsets.UTF_8)

  private companion object {
    val MUTATIONS = setOf("createReview", "addReviewThread", "addReviewComment")
  }
}
