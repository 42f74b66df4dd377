package com.android.studio.ml.bot.skills.ui.state

/** What the delete-catalog dialog offers: the catalogs the user may pick for deletion. */
data class DeleteCatalogDialogUiState(val catalogs: List<Catalog>) {
  /** One catalog row: [name] is its label, [url] (if any) is shown below it. */
  data class Catalog(val id: String, val name: String, val url: String?)
}
