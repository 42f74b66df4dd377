/*
 * Fetches ChangeReviewRemoteFileIconProvider from both the icon provider and the icon patcher
 * extension points. It checks that the class leaves a file's icon alone unless the file has a
 * remote target whose provider is installed: getIcon returns null and patchIcon returns the very
 * icon it was given.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.ide.FileIconPatcher
import com.intellij.ide.FileIconProvider
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import javax.swing.ImageIcon
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ChangeReviewRemoteFileIconProviderTest {
  @Test
  fun localAndUnknownProviderFilesKeepTheirIcons() {
    val dir = Files.createTempDirectory("cricon")
    val file = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(Files.writeString(dir.resolve("A.kt"), "class A\n"))!!
    // The one class is registered at both points, and each lookup requires exactly one match.
    val provider = ExtensionPointName<FileIconProvider>("com.intellij.fileIconProvider").extensionList
      .single { it is ChangeReviewRemoteFileIconProvider }
    val patcher = ExtensionPointName<FileIconPatcher>("com.intellij.fileIconPatcher").extensionList
      .single { it is ChangeReviewRemoteFileIconProvider }
    val icon = ImageIcon()

    // A file of a local review carries no remote target: no overlay.
    assertNull(provider.getIcon(file, 0, null))
    // assertSame checks that the same icon object comes back, not just an equal one.
    assertSame(icon, patcher.patchIcon(icon, file, 0, null))

    // A remote target whose provider is not installed gives no overlay either.
    file.putUserData(REMOTE_REVIEW_TARGET_KEY, RemoteReviewTarget(providerId = "none", reference = "o/r#5"))
    assertNull(provider.getIcon(file, 0, null))
    assertSame(icon, patcher.patchIcon(icon, file, 0, null))
  }
}
