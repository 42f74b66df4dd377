/*
 * Maps an identifier string to the REST request for the changed files in a pull request's diff,
 * which returns a paged response.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import org.jetbrains.plugins.github.api.GithubApiRequest
import org.jetbrains.plugins.github.api.GithubApiRequests
import org.jetbrains.plugins.github.api.data.GithubResponsePage
import org.jetbrains.plugins.github.api.data.commit.GHCommitFile

private class DiffFilesRequestFunction : (String) -> GithubApiRequest<GithubResponsePage<GHCommitFile>> {
  /**
   * No request is sent here; the caller executes the request that is returned.
   */
  override fun invoke(id: String): GithubApiRequest<GithubResponsePage<GHCommitFile>> =
    GithubApiRequests.Repos.PullRequests.getDiffFiles(id)
}
