/*
 * Finds the change-review extensions by their extension point names and drives them with a review
 * file and a source file in a freshly opened project. Each behaviour is switched by user data on
 * the VirtualFile: a tab title under CHANGE_REVIEW_TAB_TITLE_KEY, a deleted mark under
 * DELETED_IN_REVIEW_KEY and a remote target under REMOTE_REVIEW_TARGET_KEY.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider
import com.intellij.openapi.fileEditor.impl.TextEditorProvider
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.impl.FileStatusProvider
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChangeReviewEditorDecorationsTest {
  @Test
  fun registeredProvidersTitleReviewTabsAndMarkDeletedFiles() {
    val dir = Files.createTempDirectory("crtab")
    val project = ProjectManagerImpl.openProject(dir)
    val review = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.writeString(dir.resolve("review.s1.changereview"), "{}"))!!
    val source = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.writeString(dir.resolve("A.kt"), "class A\n"))!!

    // single fails unless exactly one provider of this class is registered.
    val titles = ExtensionPointName<EditorTabTitleProvider>("com.intellij.editorTabTitleProvider").extensionList
      .filterIsInstance<ChangeReviewFileEditorTabTitleProvider>().single()
    review.putUserData(CHANGE_REVIEW_TAB_TITLE_KEY, "Review: fix the bug")
    assertEquals("Review: fix the bug", titles.getEditorTabTitle(project, review))
    // A file without a stored title gets null from this provider.
    assertNull(titles.getEditorTabTitle(project, source))

    val status = ExtensionPointName<FileStatusProvider>("com.intellij.vcs.fileStatusProvider").extensionList
      .single { it is ChangeReviewDeletedFileStatusProvider }
    assertNull(status.getFileStatus(source))
    source.putUserData(DELETED_IN_REVIEW_KEY, true)
    // A file marked deleted shows as MERGED_WITH_CONFLICTS.
    assertEquals(FileStatus.MERGED_WITH_CONFLICTS, status.getFileStatus(source))

    // The editor banner of a file deleted in a pull request, as the host asks the registered entries for it.
    source.putUserData(REMOTE_REVIEW_TARGET_KEY, RemoteReviewTarget("github", "o/r#5", shortDisplayText = "r#5"))
    // Takes the first registered provider that has data for the file, and fails if none has any.
    val banner = EditorNotificationProvider.EP_NAME.extensionList.firstNotNullOf { it.collectNotificationData(project, source) }
    val editor = TextEditorProvider.createEditor(project, source)
    // The banner names the target by its shortDisplayText, r#5, not by its full reference o/r#5.
    assertEquals("This file is deleted in r#5.", (banner.apply(editor) as EditorNotificationPanel).getText())
  }
}
