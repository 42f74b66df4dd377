// Stand-in for the Kotlin plug-in's KtFile: a Kotlin source file as one element holding its document's text.
package org.jetbrains.kotlin.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.PsiPlainFileImpl

class KtFile(project: Project, file: VirtualFile, document: Document, fileType: FileType) :
  PsiPlainFileImpl(project, file, document, fileType), KtElement
