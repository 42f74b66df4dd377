/*
 * Inserts app-link intent handling into a Java activity's onCreate(Bundle) body and adds the
 * required imports. The constructor locates the onCreate body once. shouldInvoke checks that this
 * body exists and does not already hold all three statements, and invoke repeats that check before
 * editing. Inside one write command, it appends a marker comment and any missing statements, then
 * adds missing imports. Finally it selects the span from the comment to the last added statement
 * in the currently selected editor and scrolls to it.
 */
package com.google.urlassistant.util

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.util.Pair
import com.intellij.psi.JVMElementFactories
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiImportList
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiSubstitutor
import com.intellij.openapi.editor.ScrollType
import com.siyeh.ig.psiutils.ImportUtils

class InsertJavaCodeHandler(private val activity: PsiClass) : InsertCodeHandler() {
  private val project = activity.project
  /**
   * Resolved once at construction; it is null when no matching onCreate exists, a case that
   * shouldInvoke and maybeAddStatementsToMethod both check.
   */
  private val activityOnCreateMethod = getOnCreate()

  override fun shouldInvoke(): CodeInsertErrorCode {
    if (activityOnCreateMethod == null) {
      return CodeInsertErrorCode.NoOnCreateMethod
    }
    // Statements are compared by exact text, so a variant with different spacing or names does not
    // count as present.
    val statements = activityOnCreateMethod.statements.map { statement -> statement.text }
    // This is a conflict only when all three statements are present; with one or two present,
    // invocation proceeds and only the missing ones are added.
    if (statements.containsAll(STATEMENTS_LIST)) {
      return CodeInsertErrorCode.AppLinksCodeConflict
    }
    return CodeInsertErrorCode.SUCCEED
  }

  override fun invoke() {
    if (shouldInvoke() != CodeInsertErrorCode.SUCCEED) {
      return
    }
    // Edits target the activity's PSI, but the selection is applied to whichever text editor is
    // selected.
    val editor = FileEditorManager.getInstance(project).selectedTextEditor ?: return
    WriteCommandAction.runWriteCommandAction(project) {
      CommandProcessor.getInstance()
        .executeCommand(
          project,
          {
            // Statements are added before imports, and the selection offsets are read only after
            // both changes.
            val psiElementPair = maybeAddStatementsToMethod()
            maybeInsertImportList()
            // The pair is null only when there is no onCreate body, so nothing is selected in that
            // case.
            psiElementPair ?: return@executeCommand
            val selectionBeginOffset = psiElementPair.first.textOffset
            val selectionEndOffset = psiElementPair.second!!.textRange.endOffset
            editor.selectionModel.setSelection(selectionBeginOffset, selectionEndOffset)
            editor.scrollingModel.scrollTo(
              editor.offsetToLogicalPosition(psiElementPair.first.textOffset),
              ScrollType.CENTER_UP
            )
          },
          "Add intent filter handling logic",
          null
        )
    }
  }

  private fun maybeInsertImportList() {
    // If the activity's file has no import list, no imports are added.
    val importList = (activity.containingFile as PsiJavaFile).importList ?: return
    for (importClass in IMPORT_CLASSES_LIST) {
      // An import is added only when it causes no on-demand conflict, the name can be imported,
      // and neither a single-class nor an on-demand import already covers it.
      if (
        ImportUtils.findOnDemandImportConflict(importClass, activity) ==
          ImportUtils.OnDemandImportConflict.NO_CONFLICTS &&
          ImportUtils.nameCanBeImported(importClass, activity) &&
          !hasImportStatement(importList, importClass)
      ) {
        // Parses the import statement from a throwaway file and copies it into the activity's file
        val dummyFileName = "_Dummy_" + importClass + "_." + JavaFileType.INSTANCE.defaultExtension
        val file =
          PsiFileFactory.getInstance(project)
            .createFileFromText(
              dummyFileName,
              JavaFileType.INSTANCE,
              "import $importClass;"
            ) as PsiJavaFile
        val dummyImportList = file.importList
        if (dummyImportList != null) {
          val statements = dummyImportList.importStatements
          // The throwaway file holds only the one parsed import, so index 0 is that statement.
          importList.add(statements[0])
        }
      }
    }
  }

  private fun maybeAddStatementsToMethod(): Pair<PsiElement, PsiElement?>? {
    if (activityOnCreateMethod == null) {
      return null
    }
    var endElement: PsiElement? = null
    // Prefers the Java JVM element factory and falls back to the project's Java element factory.
    val factory =
      (JVMElementFactories.getFactory(JavaLanguage.INSTANCE, project)
        ?: JavaPsiFacade.getElementFactory(project)) as PsiElementFactory
    var comment =
      factory.createCommentFromText(
        "// ATTENTION: This was auto-generated to handle app links.",
        null
      )
    // The returned element is the inserted comment, which becomes the start of the selection.
    val beginElement = activityOnCreateMethod.add(comment)
    for (statement in STATEMENTS_LIST) {
      // A statement that the filter already finds in the body is skipped. For example, if the
      // first two exist, only the Uri line is added, and endElement is that line.
      val myStatements = StatementFilter.filterCodeBlock(statement, activityOnCreateMethod)
      if (myStatements.isEmpty()) {
        val myStatement = factory.createStatementFromText(statement, null)
        endElement = activityOnCreateMethod.add(myStatement)
      }
    }
    return Pair.create(beginElement, endElement)
  }

  private fun hasImportStatement(importList: PsiImportList, className: String): Boolean {
    // The package is everything before the last dot, so "a.b.C" gives "a.b" for the on-demand
    // lookup.
    val packageName = className.substring(0, className.lastIndexOf('.'))
    val singleImport = importList.findSingleClassImportStatement(className)
    val onDemandImport = importList.findOnDemandImportStatement(packageName)
    return singleImport != null || onDemandImport != null
  }

  private fun getOnCreate(): PsiCodeBlock? {
    // false restricts the search to methods declared in this class, not inherited ones.
    val methods = activity.findMethodsByName("onCreate", false)
    for (psiMethod in methods) {
      val parameterTypes = psiMethod.getSignature(PsiSubstitutor.EMPTY).parameterTypes
      // The first onCreate with a single parameter of a listed type wins.
      if (
        parameterTypes.size == 1 &&
          ON_CREATE_POSSIBLE_PARAM_TYPES.contains(parameterTypes[0].canonicalText)
      ) {
        return psiMethod.body
      }
    }
    return null
  }

  companion object {
    /**
     * Both the qualified and the bare name are accepted as the parameter type's canonical text.
     */
    private val ON_CREATE_POSSIBLE_PARAM_TYPES = setOf("android.os.Bundle", "Bundle")
    /**
     * Statements are inserted in this order, each appended after the previous one.
     */
    private val STATEMENTS_LIST: List<String> =
      listOf(
        "Intent appLinkIntent = getIntent();",
        "String appLinkAction = appLinkIntent.getAction();",
        "Uri appLinkData = appLinkIntent.getData();"
      )
  }
}
