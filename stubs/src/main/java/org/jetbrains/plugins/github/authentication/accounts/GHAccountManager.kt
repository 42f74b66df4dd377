// Stand-in for the IDE's GitHub plug-in accounts: sign-in is a host, so the accounts are those listed in the local
// GitHub data folder's accounts.json (`[{"login", "server", "token"}]`, see LocalGithubApi); none without it.
package org.jetbrains.plugins.github.authentication.accounts

import com.google.gson.JsonParser
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.nio.file.Files
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.plugins.github.api.GithubApiRequestExecutor
import org.jetbrains.plugins.github.api.GithubServerPath

data class GithubAccount(val name: String, val server: GithubServerPath, val id: String = "$server/$name")

@Service
class GHAccountManager {
  private val tokens = mutableMapOf<GithubAccount, String>()

  val accountsState: StateFlow<Set<GithubAccount>> = MutableStateFlow(readAccounts())

  suspend fun findCredentials(account: GithubAccount): String? = tokens[account]

  private fun readAccounts(): Set<GithubAccount> {
    val file = runCatching { GithubApiRequestExecutor.dataFolder().resolve("accounts.json") }.getOrNull() ?: return emptySet()
    if (!Files.isRegularFile(file)) return emptySet()
    return JsonParser.parseString(Files.readString(file)).asJsonArray.map { it.asJsonObject }.map { json ->
      val account = GithubAccount(json.get("login").asString, GithubServerPath.from(json.get("server")?.asString ?: "github.com"))
      json.get("token")?.asString?.let { tokens[account] = it }
      account
    }.toSet()
  }
}

/** The account a project uses by default; none is chosen in a project here. */
@Service(Service.Level.PROJECT)
class GithubProjectDefaultAccountHolder(@Suppress("unused") private val project: Project) {
  var account: GithubAccount? = null
}
