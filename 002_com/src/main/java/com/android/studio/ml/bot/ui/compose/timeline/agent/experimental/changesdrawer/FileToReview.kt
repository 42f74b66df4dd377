package com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/** A file an agent changed in a conversation, as the changes drawer lists it for review. */
sealed interface FileToReview

/** A file the agent created. */
data class AddedFile(val virtualFile: VirtualFile) : FileToReview

/** A file the agent deleted, with its text from before. */
data class DeletedFile(val path: Path?, val virtualFile: VirtualFile?, val originalContents: String?) : FileToReview

/** A file the agent edited, with its text from before. */
data class ModifiedFile(val virtualFile: VirtualFile, val originalContents: String?) : FileToReview
