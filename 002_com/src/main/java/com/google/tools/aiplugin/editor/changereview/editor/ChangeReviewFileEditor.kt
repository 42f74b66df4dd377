/*
 * Hosts a change review session in an editor tab. Construction looks up the existing store for the
 * file, then a coroutine on the EDT reads the store's state and metadata, builds the view model
 * and adds the review component to a container that starts empty. Navigation requests that arrive
 * before that coroutine finishes are held in the pending fields and replayed once the view model
 * exists, so setState, getState and navigateToFile work both before and after loading. Load
 * failures other than cancellation are logged, and the container stays empty.
 */
package com.google.tools.aiplugin.editor.changereview.editor

import com.android.studio.ml.bot.ui.compose.timeline.messages.markCurrentCommandAsNavigation
import com.android.studio.ml.util.createCoroutineScope
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewNavigationState
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ChangeReviewViewModel
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStore
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.FileEditorStateLevel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.awt.BorderLayout
import java.beans.PropertyChangeListener
import java.util.concurrent.CancellationException
import javax.swing.JComponent
import javax.swing.JPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.VisibleForTesting

class ChangeReviewFileEditor(
    private val project: Project,
    private val virtualFile: VirtualFile,
    customCoroutineScope: CoroutineScope? = null,
) : UserDataHolderBase(), FileEditor {

    /**
     * Without an injected scope, the editor creates its own on the Default dispatcher. The loading
     * work switches to the EDT explicitly.
     */
    private val coroutineScope: CoroutineScope =
        customCoroutineScope ?: createCoroutineScope(Dispatchers.Default)

    /**
     * getComponent returns this container right away. It has no children until the review
     * component is added after loading.
     */
    private val container = JPanel(BorderLayout())
    /**
     * This is written from the EDT coroutine and read by getPreferredFocusedComponent. That method
     * falls back to the container while this is still null.
     */
    @Volatile
    private var reviewComponent: ChangeReviewComponent? = null

    @VisibleForTesting
    internal var viewModel: ChangeReviewViewModel? = null
        private set

    /** Holds navigation state until the view model is ready; flushed in the launch block. */
    private var pendingNavigationState: ChangeReviewNavigationState? = null

    /** Holds a file navigation target until the view model is ready; flushed in the launch block. */
    private var pendingNavigationFile: VirtualFile? = null

    /**
     * Properties initialize in declaration order, so the store is resolved before the init block
     * launches the coroutine that reads it.
     */
    private val store: ChangeReviewStore =
        ChangeReviewStoreManager.getInstance(project).getExistingStore(virtualFile, this)

    init {
        coroutineScope.launch(Dispatchers.EDT) {
            try {
                val state = store.getState()
                val metadata = store.getMetadata()

                val createdViewModel =
                    ChangeReviewViewModel(project, virtualFile, state, this@ChangeReviewFileEditor, coroutineScope, metadata, store.activePredicate)
                viewModel = createdViewModel

                // Each pending value is cleared before it is applied, so it is never replayed. The
                // saved state is restored first and the pending file second, so when both were
                // queued, the file navigation takes effect last.
                pendingNavigationState?.also {
                    pendingNavigationState = null
                    createdViewModel.navigationController.restoreNavigationState(it)
                }

                pendingNavigationFile?.also {
                    pendingNavigationFile = null
                    createdViewModel.navigationController.navigateToFile(it)
                }

                // The component is built only after the pending navigation has been applied, so
                // its first layout already shows the restored position.
                val changeReviewComponent = ChangeReviewComponent(createdViewModel)
                reviewComponent = changeReviewComponent
                container.add(changeReviewComponent, BorderLayout.CENTER)
                container.revalidate()
                container.repaint()
            } catch (e: CancellationException) {
                // Rethrow CancellationException as it's a normal part of coroutine lifecycle when the scope is cancelled.
                throw e
            } catch (e: Throwable) {
                Logger.getInstance(CoroutineScope::class.java).error(
                    "Failed to load change review session for ${virtualFile.path}", e,
                )
            }
        }
    }

    @RequiresEdt
    override fun getComponent(): JComponent = container

    override fun getPreferredFocusedComponent(): JComponent = reviewComponent ?: container

    override fun getName(): String = "Change Review"

    override fun getFile(): VirtualFile = virtualFile

    override fun setState(state: FileEditorState) {
        // Any other state type is ignored, which leaves both the view model and the pending state
        // unchanged.
        if (state !is ChangeReviewNavigationState) return

        // Resolve the previous navigation state from whichever source has the latest data,
        // before applying the incoming state.
        val previousState = getState(FileEditorStateLevel.NAVIGATION)

        val currentViewModel = viewModel
        if (currentViewModel != null) {
            currentViewModel.navigationController.restoreNavigationState(state)
        } else {
            // View model not yet ready; store the state to be flushed once it's available.
            pendingNavigationState = state
        }

        // Only mark the current command as navigation when the states differ.
        if (!previousState.canBeMergedWith(state, FileEditorStateLevel.NAVIGATION)) {
            // For example, before loading with no pending state, the previous state is
            // ChangeReviewNavigationState(null, null). An incoming state that cannot merge with it
            // marks the command as navigation.
            markCurrentCommandAsNavigation(project)
        }
    }

    /**
     * The level is ignored. The state comes from the live view model first, then from the pending
     * state, then from an empty state, so this method never returns null.
     */
    override fun getState(level: FileEditorStateLevel): FileEditorState =
        viewModel?.navigationController?.getNavigationState()
            ?: pendingNavigationState
            ?: ChangeReviewNavigationState(null, null)

    override fun isModified(): Boolean = false

    override fun isValid(): Boolean = virtualFile.isValid

    override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
    override fun removePropertyChangeListener(listener: PropertyChangeListener) {}

    override fun dispose() {}

    /**
     * Navigates the review to [file], or remembers it until the view model is ready.
     *
     * @param file The file to navigate to.
     */
    internal fun navigateToFile(file: VirtualFile) {
        val activeViewModel = viewModel
        if (activeViewModel != null) {
            activeViewModel.navigationController.navigateToFile(file)
        } else {
            // Only the latest request is kept: a second call before loading replaces the earlier
            // file.
            pendingNavigationFile = file
        }
    }
}
