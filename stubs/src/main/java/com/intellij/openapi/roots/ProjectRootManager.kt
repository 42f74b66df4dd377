// Stand-in for the IDE's ProjectRootManager: the project folder as the content root.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.guessProjectDir
import com.intellij.openapi.vfs.VirtualFile

open class ProjectRootManager protected constructor(private val project: Project) {
  open val contentRoots: Array<VirtualFile>
    get() = listOfNotNull(project.guessProjectDir()).toTypedArray()

  /**
   * In this stub these equal contentRoots; the IDE returns only the source folders.
   */
  open val contentSourceRoots: Array<VirtualFile>
    get() = contentRoots

  open val fileIndex: ProjectFileIndex
    get() = ProjectFileIndex.getInstance(project)

  open fun getContentRootUrls(): List<String> = contentRoots.map { it.url }

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectRootManager = ProjectRootManager(project)
  }
}
