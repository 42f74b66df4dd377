// Stand-in for the IDE's git settings: no saved path, so the `git` on PATH is used.
package git4idea.config

class GitVcsApplicationSettings {
  var savedPathToGit: String? = System.getProperty("git.path")

  companion object {
    private val INSTANCE = GitVcsApplicationSettings()

    @JvmStatic fun getInstance(): GitVcsApplicationSettings = INSTANCE
  }
}
