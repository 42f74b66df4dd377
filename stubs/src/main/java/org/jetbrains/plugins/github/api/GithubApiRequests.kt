// Stand-in for the IDE's GitHub plug-in: the REST requests the plug-in sends.
package org.jetbrains.plugins.github.api

import com.google.gson.reflect.TypeToken
import java.net.URLEncoder
import org.jetbrains.plugins.github.api.data.GithubContent
import org.jetbrains.plugins.github.api.data.GithubResponsePage
import org.jetbrains.plugins.github.api.data.commit.GHCommitFile
import org.jetbrains.plugins.github.pullrequest.data.GHPRIdentifier

object GithubApiRequests {
  /** The raw bytes at [url]. */
  fun getBytes(url: String): GithubApiRequest<ByteArray> = object : GithubApiRequest.Get<ByteArray>(url) {
    override fun extractResult(response: GithubApiResponse): ByteArray = response.bytes
  }

  object Repos {
    object PullRequests {
      fun getDiffFiles(repository: GHRepositoryCoordinates, id: GHPRIdentifier): GithubApiRequest<GithubResponsePage<GHCommitFile>> =
        getDiffFiles("${repository.serverPath.toApiUrl()}/repos/${repository.repositoryPath}/pulls/${id.number}/files?per_page=100")

      /** The page of changed files at [url] (a first page's address or a page's next link). */
      fun getDiffFiles(url: String): GithubApiRequest<GithubResponsePage<GHCommitFile>> = PageRequest(url)
    }

    object Content {
      fun get(server: GithubServerPath, owner: String, repo: String, path: String, ref: String): GithubApiRequest<GithubContent> =
        GithubApiRequest.Get.Json(
          "${server.toApiUrl()}/repos/$owner/$repo/contents/${path.split('/').joinToString("/") { enc(it) }}?ref=${enc(ref)}",
          GithubContent::class.java,
        )
    }
  }

  private fun enc(text: String): String = URLEncoder.encode(text, Charsets.UTF_8).replace("+", "%20")

  /** A REST list page: a JSON array, with the next page's address in the `Link` header. */
  private class PageRequest(url: String) : GithubApiRequest.Get<GithubResponsePage<GHCommitFile>>(url) {
    override fun extractResult(response: GithubApiResponse): GithubResponsePage<GHCommitFile> {
      val items: List<GHCommitFile> = GithubJson.gson.fromJson(response.text, object : TypeToken<List<GHCommitFile>>() {}.type)
      val next = response.headers["link"]?.split(',')?.firstOrNull { it.contains("rel=\"next\"") }
        ?.substringAfter('<')?.substringBefore('>')
      return GithubResponsePage(items, next)
    }
  }
}
