// Stand-in for the IDE's ProjectUtil: the project folder, its data folder and the project a file belongs to.
package com.intellij.openapi.project

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

object ProjectUtil {
  @JvmStatic
  fun guessProjectDir(project: Project): VirtualFile? = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

  /** The host's data folder for [project] (outside the project folder). */
  @JvmStatic
  fun getProjectDataPath(project: Project): Path = Path.of(PathManager.getSystemPath(), "projects", project.locationHash)

  /** The project's data directory [dataDirName] in the system folder. */
  @JvmStatic
  fun getProjectDataPath(project: Project, dataDirName: String): Path = getProjectDataPath(project).resolve(dataDirName)

  @JvmStatic
  fun guessProjectForFile(file: VirtualFile?): Project? {
    file ?: return null
    return ProjectManager.getInstance().openProjects.firstOrNull { p ->
      guessProjectDir(p)?.let { VfsUtilCore.isAncestor(it, file, false) } == true
    }
  }
}

fun Project.guessProjectDir(): VirtualFile? = ProjectUtil.guessProjectDir(this)
