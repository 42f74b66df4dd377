/*
 * Runs one agent installation in the background and then brings the model in line with what is on
 * disk. It installs the package when there is one and otherwise reuses the base config. It then
 * probes the disk, asks the model on its UI context whether to save, and saves if so. Failures
 * other than cancellation or control flow are logged, reported to the model and shown as an error
 * notification.
 */
package com.google.aiplugin.acp.config

import com.google.aiplugin.acp.AcpHostBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.ControlFlowException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class AcpAgentsModelInstallServerJob(
  private val hasPackage: Boolean,
  private val entry: AcpRegistryEntry,
  private val previousLocalConfig: LocalAcpAgentConfig?,
  private val baseConfig: LocalAcpAgentConfig,
  private val model: AcpAgentsModel,
)  {
  suspend operator fun invoke(scope: CoroutineScope) {
      var diskInfoRecorded = false
      try {
        try {
          val newConfig = if (hasPackage) {
            AcpAgentInstaller.installAgent(entry, previousLocalConfig = previousLocalConfig)
          } else {
            baseConfig
          }

          val diskInfo = model.probeInstalledAgentOnDisk(entry.id)
          val shouldSave = withContext(model.uiContext) {
            // Setting the flag from shouldSaveInstall's result means that when it returns true,
            // the finally block skips a second disk probe and passes null.
            model.shouldSaveInstall(entry, newConfig, diskInfo).also { diskInfoRecorded = it }
          }
          if (shouldSave) {
            model.saveInstalledAgent(entry, newConfig)
          }
        } catch (e: Exception) {
          // These are rethrown so that cancellation is never reported as a failed install, and the
          // finally block still runs.
          if (e is CancellationException || e is ControlFlowException) throw e
          LOG.warn("Background installation failed for agent ${entry.id}", e)
          // NonCancellable lets the failure update finish even while the scope is being cancelled.
          withContext(NonCancellable + model.uiContext) {
            model.failureUpdate(entry)
          }
          try {
            NotificationGroupManager.getInstance()
              .getNotificationGroup("Acp Host")
              ?.createNotification(
                AcpHostBundle.message("acp.registry.install.error.title", entry.name),
                e.localizedMessage ?: e.message ?: "Installation failed",
                NotificationType.ERROR,
              )
              ?.notify(null)
          } catch (ignored: Throwable) {
            // failures while showing the notification are ignored
          }
        }
      } finally {
        // Clean up the Job reference.
        val myJob = scope.coroutineContext[Job]
        // The two-argument remove drops the mapping only if it still points to this job, so a
        // newer install job for the same id stays.
        if (myJob != null) model.installJobs.remove(entry.id, myJob)
        // Re-probe from disk unless the probe was already recorded above, then refresh status on UI.
        val diskInfo = if (diskInfoRecorded) null else model.probeInstalledAgentOnDisk(entry.id)
        withContext(NonCancellable + model.uiContext) {
          model.updateAfterInstall(entry, diskInfo)
        }
      }
  }
}
