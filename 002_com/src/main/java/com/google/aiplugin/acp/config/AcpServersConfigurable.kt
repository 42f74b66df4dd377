/*
 * Provides the ACP agents settings page. When the editor-tab flag is on and a usable project
 * exists, the page is a small redirect panel linking to an editor tab; otherwise it is the full
 * Compose agents panel backed by AcpAgentsModel. createComponent makes the choice and records it
 * in redirectProject, which turns isModified, apply and reset into no-ops for the redirect page.
 * The companion's show opens the settings dialog forced to the full page. closeSettingsDialog
 * dismisses the hosting dialog before the editor tab is opened. Collaborators are injected as
 * lambdas so tests can replace them.
 */
package com.google.aiplugin.acp.config

import com.android.tools.adtui.compose.StudioComposePanel
import com.android.tools.idea.flags.StudioFlags
import com.google.aiplugin.acp.AcpHostBundle
import com.google.aiplugin.acp.config.editor.AcpAgentsEditorOpener
import com.google.aiplugin.acp.config.ui.AcpAgentsPanel
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.NoAutomaticReset
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.VerticalFlowLayout
import com.intellij.openapi.wm.IdeFrame
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import java.awt.Component
import java.awt.Dialog
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlin.jvm.JvmOverloads
import org.jetbrains.annotations.VisibleForTesting

private val LOG = Logger.getInstance(AcpServersConfigurable::class.java)

/**
 * Settings UI for configuring ACP servers in the IDE settings dialog.
 * Also serves as the unified coordinator and facade for launching the ACP settings UI.
 */
class AcpServersConfigurable @VisibleForTesting constructor(
    val model: AcpAgentsModel,
    private val isEditorTabEnabled: () -> Boolean = { StudioFlags.ENABLE_ACP_IDE_SETTINGS_EDITOR_TAB.get() },
    private val findProject: (Component?) -> Project? =
        { AcpAgentsEditorOpener.findUsableProject(component = it) },
    private val openEditorLater: (Project, AcpAgentId?, Boolean, Boolean, () -> Unit) -> Unit =
        AcpAgentsEditorOpener::openAgentEditorLater,
    private val showSettings: (Project, AcpAgentId?, Boolean, Boolean) -> Unit = Companion::show,
    private val closeDialog: (Component?) -> Boolean = Companion::closeSettingsDialog,
    private val createMainPanel: () -> JComponent =
        { StudioComposePanel { AcpAgentsPanel(model) } },
) : SearchableConfigurable, Configurable.NoScroll, Configurable.NoMargin, NoAutomaticReset {

    // Gives Java callers a no-argument constructor that builds a fresh AcpAgentsModel and keeps
    // every other collaborator at its default.
    @JvmOverloads
    constructor(
        model: AcpAgentsModel = AcpAgentsModel(),
    ) : this(model, { StudioFlags.ENABLE_ACP_IDE_SETTINGS_EDITOR_TAB.get() })

    companion object {
        const val ID = "com.android.studio.ml.AcpConfigurable"

        /**
         * Attempts to close the settings dialog containing the given component.
         *
         * @return true if the dialog was successfully closed or was never an open dialog;
         *  false if the dialog was found but validation blocked the OK action.
         */
        @VisibleForTesting
        internal fun closeSettingsDialog(component: Component?): Boolean {
            // A DialogWrapper host is closed through its OK action, which applies pending
            // settings, and the result reports whether the dialog actually went away.
            val dialog = DialogWrapper.findInstance(component)
            if (dialog != null) {
                // If validation has disabled OK, nothing is performed and false tells the caller
                // to stay in the dialog.
                if (!dialog.isOKActionEnabled) {
                    return false
                }
                dialog.performOKAction()
                return dialog.isDisposed || !dialog.isShowing
            }
            // For plain AWT dialogs, the component itself is used when it is a Window, otherwise
            // its window ancestor.
            val window = component as? Window ?: component?.let { SwingUtilities.getWindowAncestor(it) }
            // IdeFrame is excluded so the main IDE window never receives a closing event.
            if (window is Dialog && window !is IdeFrame) {
                window.dispatchEvent(java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING))
                return !window.isShowing
            }
            // When no dialog hosts the component, there is nothing to close, and this counts as
            // success.
            return true
        }

        /**
         * Facade method for other IDE components to programmatically show the ACP settings page
         * in the settings dialog, always as the full page, optionally navigating to an agent.
         *
         * @param project The project associated with this settings dialog or editor.
         * @param agentId The agent ID to navigate to.
         * @param openEnvEditor Whether to open the environment variable editor dialog.
         * @param openArgsEditor Whether to open the arguments editor dialog.
         */
        fun show(
            project: Project?,
            agentId: AcpAgentId? = null,
            openEnvEditor: Boolean = false,
            openArgsEditor: Boolean = false,
        ) {
            // Does nothing without an application, in unit tests or when headless, since no dialog
            // can be shown.
            val app = ApplicationManager.getApplication() ?: return
            if (app.isUnitTestMode || app.isHeadlessEnvironment) {
                return
            }
            // Deferred with invokeLater, so the dialog opens after the caller's current event
            // finishes.
            app.invokeLater {
                try {
                    val validProject =
                        AcpAgentsEditorOpener.findUsableProject(project)
                    val settingsUtil = ShowSettingsUtil.getInstance()

                    // The callback sets forceFullPage so createComponent skips the redirect panel,
                    // then queues agent navigation on the model.
                    settingsUtil.showSettingsDialog(validProject, AcpServersConfigurable::class.java) { configurable ->
                        configurable.forceFullPage = true
                        if (agentId != null) {
                            configurable.model.navigateToAgent(agentId, openEnvEditor, openArgsEditor)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure is logged rather than thrown, because the caller has already
                    // returned by the time this runs.
                    LOG.warn("Failed to open AcpServersConfigurable", e)
                }
            }
        }
    }

    // Non-null exactly when createComponent chose the redirect panel; the lifecycle methods below
    // check it through isRedirectToEditorTab.
    private var redirectProject: Project? = null

    @VisibleForTesting
    internal var forceFullPage = false

    override fun getId() = ID

    override fun getDisplayName(): String =
        AcpHostBundle.message("acp.settings.title")

    override fun createComponent(): JComponent {
        // Example: flag on, forceFullPage false and an open non-default project gives the redirect
        // panel; a default or disposed project, or forceFullPage true, gives the full panel.
        val validRedirectProject = if (!forceFullPage && isEditorTabEnabled()) {
            findProject(null)?.takeIf { !it.isDefault && !it.isDisposed }
        } else {
            null
        }
        redirectProject = validRedirectProject

        if (validRedirectProject != null) {
            return createRedirectPanel(validRedirectProject)
        }

        // Persisted config is loaded only for the full panel, so the redirect page never touches
        // stored agents.
        model.loadPersistedConfigAsync()
        return createMainPanel.invoke()
    }

    private fun createRedirectPanel(initialProject: Project): JComponent {
        return JPanel(
            VerticalFlowLayout(
                VerticalFlowLayout.TOP,
                0,
                JBUI.scale(8),
                true,
                false,
            ),
        ).apply {
            // Insets are top 5, left 16, bottom 10 and right 16, with an 8-pixel scaled gap
            // between rows.
            border = JBUI.Borders.empty(5, 16, 10, 16)
            add(JBLabel(AcpHostBundle.message("acp.settings.moved.to.editor.tab")))

            add(
                ActionLink(AcpHostBundle.message("acp.settings.open.editor.tab")) { event ->
                    val eventSource = event.source as? Component
                    onOpenEditorTabLinkClicked(eventSource, initialProject)
                },
            )
        }
    }

    /**
     * Coordinates navigating efficiently to the custom Editor Tab from the modal dialog.
     */
    private fun onOpenEditorTabLinkClicked(eventSource: Component?, initialProject: Project) {
        // Prefers the project found from the clicked link, then falls back to the one captured at
        // creation; both must be non-default and not disposed.
        val validProject = findProject(eventSource)?.takeIf { !it.isDefault && !it.isDisposed }
            ?: initialProject.takeIf { !it.isDefault && !it.isDisposed }
        if (validProject == null) {
            return
        }

        // If the dialog could not be closed, for example because validation blocked OK, the editor
        // tab is not opened.
        if (!closeDialog(eventSource)) {
            return
        }

        // Pass current configurable state variables directly
        val selectedId = model.targetSelectedAgentId
        // These pending navigation targets on the model carry the requested agent and editor
        // choices into the editor tab.
        val openEnv = model.targetOpenEnvEditor
        val openArgs = model.targetOpenArgsEditor

        // The opener also receives a fallback that reopens the settings dialog with the same agent
        // and editor flags.
        openEditorLater(validProject, selectedId, openEnv, openArgs) {
            showSettings(validProject, selectedId, openEnv, openArgs)
        }
    }

    // The redirect page never reports changes, so the dialog never calls apply on it.
    override fun isModified() = !isRedirectToEditorTab() && model.isModified

    @Throws(ConfigurationException::class)
    override fun apply() {
        if (isRedirectToEditorTab()) {
            return
        }
        model.apply()
    }

    override fun reset() {
        if (isRedirectToEditorTab()) {
            return
        }
        model.reset()
    }

    override fun disposeUIResources() {
        // The model is disposed in both modes, including the redirect page where it was never
        // loaded.
        model.dispose()
    }

    private fun isRedirectToEditorTab(): Boolean = redirectProject != null
}
