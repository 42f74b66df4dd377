/*
 * Puts a remote review provider's icon in front of the icon of files tagged with a remote review
 * target. getIcon builds the whole row from the file type's icon, while patchIcon wraps an icon
 * computed elsewhere. Both leave the icon unchanged (null or the given icon) when the key or
 * provider icon is missing.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.intellij.ide.FileIconPatcher
import com.intellij.ide.FileIconProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.RowIcon
import icons.SmlIcons
import javax.swing.Icon

/**
 * File icon provider and patcher for remote change review files.
 *
 * Files carrying a [REMOTE_REVIEW_TARGET_KEY] get the remote review provider's icon placed in front
 * of their own icon.
 */
public class ChangeReviewRemoteFileIconProvider : FileIconProvider, FileIconPatcher, DumbAware {

  override fun getIcon(file: VirtualFile, flags: Int, project: Project?): Icon? {
    val remoteTarget = file.getUserData(REMOTE_REVIEW_TARGET_KEY) ?: return null
    val providerIcon = RemoteReviewProvider.findProviderById(remoteTarget.providerId)?.icon ?: return null
    // Change review files use the fixed change review icon; other files use their type's icon, and
    // a type without one yields null.
    val baseIcon = if (file.fileType is ChangeReviewFileType) {
      SmlIcons.ChangeReview
    } else {
      file.fileType.icon ?: return null
    }
    return RowIcon(providerIcon, baseIcon)
  }

  override fun patchIcon(icon: Icon, file: VirtualFile, flags: Int, project: Project?): Icon {
    val remoteTarget = file.getUserData(REMOTE_REVIEW_TARGET_KEY) ?: return icon
    val providerIcon = RemoteReviewProvider.findProviderById(remoteTarget.providerId)?.icon
      ?: return icon
    // Returns the icon as is when the provider icon is already the icon or first in a row, so
    // repeated patching never stacks the provider icon twice.
    val alreadyOverlaid =
      icon == providerIcon ||
        (icon is com.intellij.ui.icons.RowIcon && icon.iconCount > 0 && icon.getIcon(0) == providerIcon)
    if (alreadyOverlaid) return icon
    return RowIcon(providerIcon, icon)
  }
}
