// Stand-in for the IDE's Git service: runs a GitLineHandler with the real `git` program.
package git4idea.commands

interface Git {
  fun runCommand(handler: GitLineHandler): GitCommandResult

  companion object {
    private val INSTANCE =
      object : Git {
        override fun runCommand(handler: GitLineHandler): GitCommandResult =
          GitProcess.run(handler.directory, handler.arguments, handler.environment, handler.timeoutMillis)
            ?: GitCommandResult(-1, "", "git could not be started")
      }

    @JvmStatic fun getInstance(): Git = INSTANCE
  }
}
