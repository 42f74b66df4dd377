package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.android.studio.ml.bot.ui.compose.KeyedIcon
import com.android.studio.ml.bot.ui.compose.LinkPrefixIconVirtualFileSystem
import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem
import com.intellij.openapi.vfs.NonPhysicalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager

/**
 * Read-only, non-physical VirtualFileSystem for change review files. Paths are resolved through
 * [ChangeReviewFileResolver].
 *
 * **URI Scheme:** `changereview://{conversationId}/{repoRelativePath}`
 * **Example:** `changereview://change-review123/src/Main.kt`
 */
@StabilityInferred(parameters = 0)
class ChangeReviewVirtualFileSystem : DeprecatedVirtualFileSystem(), NonPhysicalFileSystem, LinkPrefixIconVirtualFileSystem {

    companion object {
        const val PROTOCOL = "changereview"
        const val URI_PREFIX = "$PROTOCOL://"

        /** Gets the single instance of this file system. */
        fun getInstance(): ChangeReviewVirtualFileSystem =
            VirtualFileManager.getInstance().getFileSystem(PROTOCOL) as ChangeReviewVirtualFileSystem

        /** Generates a `changereview://` URI for a file within a conversation. */
        fun toFileUri(reviewConversationId: String, repoRelativePath: String): String {
            return "$URI_PREFIX${toVfsPath(reviewConversationId, repoRelativePath)}"
        }

        /** Generates the path component of the URI (without protocol). */
        fun toVfsPath(reviewConversationId: String, repoRelativePath: String): String {
            // Trims slashes at the join so one separator remains, e.g. ("/c1/", "/src/Main.kt")
            // gives "c1/src/Main.kt"; a trailing slash on the path is kept.
            return "${reviewConversationId.trim('/')}/${repoRelativePath.trimStart('/')}"
        }
    }

    override fun getProtocol(): String = PROTOCOL

    override fun isReadOnly(): Boolean = true

    override fun refresh(asynchronous: Boolean) {
        // No-op
    }

    /**
     * The path arrives without the protocol, in the form built by toVfsPath.
     */
    override fun findFileByPath(path: String): VirtualFile? {
        return ChangeReviewFileResolver.resolveVirtualFileByVfsPath(path)
    }

    /**
     * Refresh does nothing here, so this is a plain lookup.
     */
    override fun refreshAndFindFileByPath(path: String): VirtualFile? {
        return findFileByPath(path)
    }


    override fun resolvePrefixIcon(path: String): KeyedIcon? {
        return ChangeReviewFileResolver.resolveProviderIconForVfsPath(path)
    }

    override fun extractPresentableUrl(path: String): String {
        return "$URI_PREFIX$path"
    }
}
