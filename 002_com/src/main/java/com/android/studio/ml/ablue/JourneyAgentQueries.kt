package com.android.studio.ml.ablue

/** The query asking the agent to perform [actions] on the device, one step per line. */
internal fun buildActionsQuery(actions: List<String>): String =
  buildString {
    appendLine("Perform these actions on the running app on the connected device, in order, and report for each one whether it succeeded:")
    actions.forEachIndexed { index, action -> appendLine("${index + 1}. ${action.trim()}") }
  }.trimEnd()

/** The query asking the agent to run the [count] journey files attached to it. */
internal fun buildFilesQuery(count: Int): String {
  val files = if (count == 1) "the attached journey file" else "each of the $count attached journey files"
  return "Run $files on the connected device: perform its actions in order on the running app, " +
    "check the result of each action, and report which actions passed and which failed."
}
