// Stand-in for the IDE's WriteCommandAction: a write action inside a named command.
package com.intellij.openapi.command

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.psi.PsiFile
import com.intellij.util.ThrowableRunnable

object WriteCommandAction {
  /** Builder of [writeCommandAction]: name and group, then run or compute. */
  class Builder internal constructor(private val project: Project?) {
    private var name: String? = null
    private var groupId: Any? = null

    fun withName(name: String?): Builder = apply { this.name = name }

    fun withGroupId(groupId: Any?): Builder = apply { this.groupId = groupId }

    /**
     * Ignored here, as is shouldRecordActionForActiveDocument.
     */
    fun withUndoConfirmationPolicy(policy: Any?): Builder = this

    fun shouldRecordActionForActiveDocument(value: Boolean): Builder = this

    fun <E : Throwable> run(action: ThrowableRunnable<E>) {
      compute<Unit, E> { action.run() }
    }

    fun <T, E : Throwable> compute(action: ThrowableComputable<T, E>): T {
      var result: Result<T>? = null
      CommandProcessor.getInstance().executeCommand(project, {
        result = runCatching { ApplicationManager.getApplication().runWriteAction(Computable { action.compute() }) }
      }, name, groupId)
      return result!!.getOrThrow()
    }
  }

  @JvmStatic fun writeCommandAction(project: Project?): Builder = Builder(project)

  /**
   * The files are ignored here, whereas the IDE first makes them writable and skips the action if
   * it cannot.
   */
  @JvmStatic fun writeCommandAction(project: Project?, vararg files: PsiFile): Builder = Builder(project)

  @JvmStatic fun runWriteCommandAction(project: Project?, runnable: Runnable) =
    writeCommandAction(project).run<RuntimeException> { runnable.run() }

  @JvmStatic fun runWriteCommandAction(project: Project?, name: String?, groupId: Any?, runnable: Runnable, vararg files: PsiFile) =
    writeCommandAction(project).withName(name).withGroupId(groupId).run<RuntimeException> { runnable.run() }
}
