package com.google.aiplugin.rag.doc

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the downloaded knowledge-base ZIP when a project opens, and reports which ZIP is in
 * use. It downloads only when the setting [KbZipProviderImpl.ZIP_URL_PROPERTY] names the address.
 */
class KbZipDownloadActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    if (System.getProperty(KbZipProviderImpl.ZIP_URL_PROPERTY).isNullOrBlank()) return
    val provider = KbZipProvider.getInstance()
    withContext(Dispatchers.IO) {
      val result = provider.tryDownloadZip()
      val source = runCatching { provider.getZipInfo().source }.getOrElse { "none (${it.message})" }
      logger.info("Knowledge-base ZIP download: $result; in use: $source")
    }
  }

  private companion object {
    val logger = Logger.getInstance(KbZipDownloadActivity::class.java)
  }
}
