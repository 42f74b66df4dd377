// Stand-in for the IDE's GitHub plug-in: the address of a GitHub server (github.com or an Enterprise host).
package org.jetbrains.plugins.github.api

import java.net.URI

data class GithubServerPath(val useHttp: Boolean = false, val host: String, val port: Int? = null, val suffix: String? = null) {
  val isGithubDotCom: Boolean get() = host.equals(GITHUB_DOT_COM, ignoreCase = true)

  /** A GitHub Enterprise Cloud host with data residency (`*.ghe.com`). */
  val isGheDataResidency: Boolean get() = host.endsWith(".ghe.com", ignoreCase = true)

  fun toUrl(): String = (if (useHttp) "http://" else "https://") + host + (port?.let { ":$it" } ?: "") + suffix.orEmpty()

  /** The REST API root: `api.` before github.com and data-residency hosts, `/api/v3` after other hosts. */
  fun toApiUrl(): String = when {
    isGithubDotCom || isGheDataResidency -> (if (useHttp) "http://" else "https://") + "api." + host + (port?.let { ":$it" } ?: "")
    else -> toUrl() + "/api/v3"
  }

  fun toGraphQLUrl(): String = if (isGithubDotCom || isGheDataResidency) toApiUrl() + "/graphql" else toUrl() + "/api/graphql"

  /** Equal servers; with [ignoreProtocol] http and https addresses of one host count as the same. */
  fun equals(other: Any?, ignoreProtocol: Boolean): Boolean {
    if (other !is GithubServerPath) return false
    return (ignoreProtocol || useHttp == other.useHttp) && host.equals(other.host, ignoreCase = true) &&
      port == other.port && suffix.orEmpty() == other.suffix.orEmpty()
  }

  override fun toString(): String = toUrl()

  companion object {
    const val GITHUB_DOT_COM: String = "github.com"
    @JvmField val DEFAULT_SERVER: GithubServerPath = GithubServerPath(host = GITHUB_DOT_COM)

    /** Reads `[http[s]://]host[:port][/suffix]`; throws on an address without a host. */
    @JvmStatic fun from(uri: String): GithubServerPath {
      val text = uri.trim().let { if ("://" in it) it else "https://$it" }
      val parsed = URI(text)
      val host = parsed.host ?: throw IllegalArgumentException("Not a GitHub server address: $uri")
      val suffix = parsed.path?.trimEnd('/')?.takeIf { it.isNotEmpty() }
      return GithubServerPath(parsed.scheme.equals("http", ignoreCase = true), host, parsed.port.takeIf { it != -1 }, suffix)
    }
  }
}
