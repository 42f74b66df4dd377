// Stand-in for the designer's model: the file a preview shows, with the data it was made from.
package com.android.tools.idea.common.model

import com.android.tools.configurations.Configuration
import com.android.tools.idea.rendering.BuildTargetReference
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

/** The designer model of [virtualFile]; [dataContext] holds what the preview was built from. */
open class NlModel(val virtualFile: VirtualFile, val dataContext: DataContext) {
  /** The configuration the model is rendered with, when it was built with one. */
  var configuration: Configuration? = null
    private set

  /** The PSI of the model's layout, from the builder's XML provider. */
  var xmlFile: PsiFile? = null
    private set

  /** Builds the model of the layout [file] of [buildTarget], rendered with [configuration]. */
  class Builder(
    private val parentDisposable: Disposable,
    private val buildTarget: BuildTargetReference,
    private val file: VirtualFile,
    private val configuration: Configuration,
  ) {
    private var xmlProvider: (Project, VirtualFile) -> PsiFile? = ::getDefaultFile

    fun withComponentRegistrar(registrar: Any): Builder = this

    fun withXmlProvider(provider: (Project, VirtualFile) -> PsiFile?): Builder = apply { xmlProvider = provider }

    fun build(): NlModel =
      NlModel(file, DataContext.EMPTY_CONTEXT).also {
        it.configuration = configuration
        it.xmlFile = xmlProvider(buildTarget.module.project, file)
      }
  }

  companion object {
    /** The PSI of [file] in [project]. */
    @JvmStatic fun getDefaultFile(project: Project, file: VirtualFile): PsiFile =
      PsiManager.getInstance(project).findFile(file) ?: error("No PSI for $file")
  }
}
