// Stand-in for the IDE's git command result: exit code and output of one git run.
package git4idea.commands

class GitCommandResult(val exitCode: Int, val output: String, val errorOutput: String) {
  fun success(): Boolean = exitCode == 0

  val outputAsJoinedString: String
    get() = output.trimEnd()
}
