/*
 * Tests InsertJavaCodeHandler on an activity class: shouldInvoke reports whether app-link intent
 * handling can be added, and invoke edits the file's document. A real Java file is written, opened
 * in an editor and wrapped in a PSI file over its document. One test then checks the imports, the
 * code, the selection and a second handler's conflict; the other checks a class with no onCreate.
 */
package com.google.urlassistant.util

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.impl.source.PsiJavaFileImpl
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class InsertJavaCodeHandlerTest {
  /**
   * After trimIndent the class body is indented by 4 spaces and onCreate's statements by 8.
   */
  private val activitySource =
    """
    package com.example.app;

    import android.app.Activity;
    import android.os.Bundle;

    public class MainActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);
        }
    }
    """.trimIndent()

  @Test
  fun insertsIntentHandlingIntoOnCreateOnceThenReportsTheConflict() {
    val dir = Files.createTempDirectory("applinks")
    val source = dir.resolve("app/src/main/java/com/example/app/MainActivity.java")
    Files.createDirectories(source.parent)
    Files.writeString(source, activitySource)
    val project = ProjectManagerImpl.openProject(dir)
    try {
      val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(source)!!
      // Opened in an editor, so the selection made by invoke can be read from the selected text
      // editor.
      FileEditorManager.getInstance(project).openFile(file, true)
      val document = FileDocumentManager.getInstance().getDocument(file)!!
      // A PSI Java file built over the open document, so the handler's edits show up in
      // document.text.
      val psiFile: PsiJavaFile = PsiJavaFileImpl(project, file, document)

      val handler = InsertJavaCodeHandler(psiFile.classes.single())
      // invoke runs only after shouldInvoke reports SUCCEED.
      assertEquals(CodeInsertErrorCode.SUCCEED, handler.shouldInvoke())
      handler.invoke()

      val text = document.text
      // The Intent and Uri imports follow the last existing import, in that order.
      assertTrue(text, text.contains("import android.os.Bundle;\nimport android.content.Intent;\nimport android.net.Uri;\n"))
      // The generated lines follow onCreate's last statement at its 8-space indentation, just
      // before the method's closing brace.
      assertTrue(
        text,
        text.contains(
          "        setContentView(R.layout.main);\n" +
            "        // ATTENTION: This was auto-generated to handle app links.\n" +
            "        Intent appLinkIntent = getIntent();\n" +
            "        String appLinkAction = appLinkIntent.getAction();\n" +
            "        Uri appLinkData = appLinkIntent.getData();\n    }"
        )
      )
      // The new code is selected in the editor.
      val selected = FileEditorManager.getInstance(project).selectedTextEditor!!.selectionModel.selectedText
      // The selection runs from the ATTENTION comment to the end of the getData() line.
      assertTrue(selected.orEmpty(), selected!!.startsWith("// ATTENTION") && selected.endsWith("getData();"))

      // A new handler on the same class now reports a conflict, so the code is not inserted twice.
      assertEquals(CodeInsertErrorCode.AppLinksCodeConflict, InsertJavaCodeHandler(psiFile.classes.single()).shouldInvoke())
    } finally {
      ProjectManagerImpl.closeProject(project)
    }
  }

  @Test
  fun activityWithoutOnCreateIsRefused() {
    val project = ProjectManagerImpl.openProject(Files.createTempDirectory("applinks"))
    try {
      // A file built from text alone; the class has onStart but no onCreate.
      val psiFile = PsiJavaFileImpl(project, "A.java", "class A extends Activity { void onStart() {} }")
      assertEquals(CodeInsertErrorCode.NoOnCreateMethod, InsertJavaCodeHandler(psiFile.classes.single()).shouldInvoke())
    } finally {
      ProjectManagerImpl.closeProject(project)
    }
  }
}
