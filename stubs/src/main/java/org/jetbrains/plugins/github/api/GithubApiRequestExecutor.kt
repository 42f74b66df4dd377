// Stand-in for the IDE's GitHub plug-in: runs API requests. GitHub's servers are a host that can't be had here, so
// the requests are answered by LocalGithubApi from the local data folder the system property `aiplugin.github.data` names.
package org.jetbrains.plugins.github.api

import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.github.exceptions.GithubStatusCodeException

abstract class GithubApiRequestExecutor {
  abstract fun <T> execute(request: GithubApiRequest<T>): T

  /** Sends requests with [token] (none for an anonymous executor). */
  private class Local(private val token: String?) : GithubApiRequestExecutor() {
    override fun <T> execute(request: GithubApiRequest<T>): T {
      val response = LocalGithubApi(dataFolder()).handle(request.method, request.url, request.body, token)
      if (response.statusCode !in 200..299) {
        throw GithubStatusCodeException("${response.statusCode} ${response.text}".trim(), response.statusCode)
      }
      return request.extractResult(response)
    }
  }

  class Factory {
    fun create(): GithubApiRequestExecutor = Local(null)

    fun create(server: GithubServerPath, token: String): GithubApiRequestExecutor = Local(token)

    companion object {
      private val INSTANCE = Factory()

      @JvmStatic fun getInstance(): Factory = INSTANCE
    }
  }

  companion object {
    const val DATA_PROPERTY: String = "aiplugin.github.data"

    /** The local data folder; without one GitHub can't be reached. */
    internal fun dataFolder(): Path {
      val folder = System.getProperty(DATA_PROPERTY)?.takeIf { it.isNotBlank() }?.let { Path.of(it) }
      if (folder == null || !Files.isDirectory(folder)) throw IOException("GitHub is not reachable: no local data folder ($DATA_PROPERTY)")
      return folder
    }
  }
}

suspend fun <T> GithubApiRequestExecutor.executeSuspend(request: GithubApiRequest<T>): T =
  withContext(Dispatchers.IO) { execute(request) }
