package com.google.studiobot.agentsdk.permissions

import com.google.studiobot.agentsdk.conversations.planning.ArtifactDirectory
import com.google.studiobot.agentsdk.permissions.FilePermission.FileOperation
import com.google.studiobot.agentsdk.permissions.FilePermission.FileOperations
import com.google.studiobot.agentsdk.permissions.FilePermission.FileType
import com.google.studiobot.agentsdk.permissions.FilePermission.FileTypes
import com.google.studiobot.agentsdk.utils.findVirtualFile
import com.google.studiobot.datamodel.icons.ToolIconEnum
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.roots.FileIndexFacade
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.util.CachedValue
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.VisibleForTesting
import java.io.File
import java.util.Locale

/**
 * Permission for operations on files that belong to the project.
 */
class ProjectFilePermission(
  val fileOperations: FileOperations,
  val fileTypes: FileTypes,
  override val defaultState: PermissionState,
  id: String,
  displayName: String,
  hint: String,
  icon: ToolIconEnum = fileOperations.icon(),
) : Permission(id, displayName, hint, icon) {

  /**
   * Matches file requests inside the project, artifact directories, allowed storage locations and
   * the IDE log directory.
   */
  override suspend fun match(
    context: PermissionChecker.Context,
    request: PermissionRequest,
    state: PermissionState,
  ): PermissionDecision? {
    // Null means this permission does not match, leaving the request to other permissions.
    if (request !is FilePermissionRequest || state !is SimplePermissionState) return null
    if (fileOperations.contains(request.operation)) {
      if (fileTypes.contains(request.type)) {
        // This runs before every approval rule below, so a file with no local path is denied even
        // if its name looks like an artifact path.
        if (request.isInMemoryWithoutMatchPath) {
          return PermissionDecision.Denied("Access denied because this file has no " +
              "local path to check .aiexclude and file permission rules against")
        }
        // Special rules for artifact access
        if (request.matchFile.path.contains(".artifact", ignoreCase = true) ||
            request.matchFile.path.contains(".migration", ignoreCase = true)) {
          // With no base path, the in-project artifact directories are skipped, but the default
          // artifact locations below are still checked.
          val localPath = context.project.basePath
          if (localPath != null) {
            val projectDir = File(localPath)
              .safeCanonicalFile()
            // Artifact directories inside the project directory
            val artifactDir = listOf(
              File(projectDir, ".artifacts"),
              File(projectDir, ".artifact"),
              File(projectDir, ".migration"),
            ).firstOrNull { FileUtil.isAncestor(it, request.matchFile, false) }
            // Only NORMAL files qualify. The inner condition admits any operation except READ on a
            // directory.
            if (artifactDir != null && request.type == FileType.NORMAL) {
              // Allow writes or reads for non-dir nodes
              if (!request.matchFile.isDirectory || request.operation != FileOperation.READ) {
                // Block the directories used by .git and build systems
                if (!request.matchFile.isGitRelatedPath(artifactDir) &&
                    !request.matchFile.isBuildRelatedPath(artifactDir)) {
                  return PermissionDecision.Approved(
                      metadata = mapOf("isProject" to true.toString()),
                  )
                }
              }
            }
          }

          // Default artifact location
          val artifactParentDir = ArtifactDirectory.getArtifactParentDirectory(context.project)
            .toFile()
            .safeCanonicalFile()
          // Artifact directory inside the project data path
          val projectArtifactDir = ProjectUtil.getProjectDataPath(context.project, ".artifact")
            .toFile()
            .safeCanonicalFile()

          // The first listed directory containing the file wins. The git and build exclusions are
          // then judged relative to that directory.
          val artifactDir = listOf(artifactParentDir, projectArtifactDir).firstOrNull {
            FileUtil.isAncestor(it, request.matchFile, false)
          }
          // Block the directories used by .git and build systems
          if (artifactDir != null &&
            request.type == FileType.NORMAL &&
            (!request.matchFile.isDirectory || request.operation != FileOperation.READ) &&
            !request.matchFile.isGitRelatedPath(artifactDir) &&
            !request.matchFile.isBuildRelatedPath(artifactDir)) {
            // Unlike the in-project artifact approval above, approvals for locations outside the
            // project set matchOverride.
            return PermissionDecision.Approved(
              metadata = mapOf("isProject" to true.toString()),
              matchOverride = true,
            )
          }
        }

        // Allow operations on directories that correspond to allowed storage locations
        if (!request.isInProject()) {
          // The first allowed storage location containing the file is used as the base for the git
          // and build exclusions.
          val allowedArtifactDirectory =
            context.allowedStorageLocations.find {
              FileUtil.isAncestor(it.toFile(), request.matchFile, false)
            }?.toFile()

          if (allowedArtifactDirectory != null &&
            request.type == FileType.NORMAL &&
            (!request.matchFile.isDirectory || request.operation != FileOperation.READ) &&
            !request.matchFile.isGitRelatedPath(allowedArtifactDirectory) &&
            !request.matchFile.isBuildRelatedPath(allowedArtifactDirectory)) {
            return PermissionDecision.Approved(
              metadata = mapOf("isProject" to true.toString()),
              matchOverride = true,
            )
          }

          // Allow reads within the IDE log directory.
          if (FileOperations.READ_AND_LIST.contains(request.operation) &&
            request.type == FileType.NORMAL &&
            (!request.matchFile.isDirectory || request.operation != FileOperation.READ) &&
            FileUtil.isAncestor(PathManager.getLogDir().toFile().safeCanonicalFile(), request.matchFile, false)) {
            return PermissionDecision.Approved(
              metadata = mapOf("isProject" to true.toString()),
              matchOverride = true,
            )
          }

          // Outside the project, only the special locations above can match. The stored state
          // decision never applies here.
          return null
        }

        // .aiexclude and gitignore status are checked only for in-project files. Every artifact,
        // storage-location and log-directory approval above has already returned, so those rules
        // never apply there.
        when (request.getAiExclusionStatus()) {
          AiExcludeService.ExclusionStatus.EXCLUDED_BY_AIEXCLUDE ->
            return PermissionDecision.Denied("Blocked by .aiexclude")
          AiExcludeService.ExclusionStatus.EXCLUDED_BY_GITIGNORE ->
            if (!isGitIgnoredFileAccessAllowed(context)) {
              // Gitignored files are not matched unless access to them is allowed.
              return null
            }
          else -> {}
        }

        // A stored Ask becomes no match (null). Approved is replaced by one carrying the isProject
        // metadata, and any other decision is returned as stored.
        return when (val decision = state.decision) {
          is PermissionDecision.Approved ->
            PermissionDecision.Approved(metadata = mapOf("isProject" to true.toString()))
          is PermissionDecision.Ask -> null
          else -> decision
        }
      }
    }
    return null
  }

  suspend fun request(
    context: PermissionChecker.Context,
    file: File,
    operation: FileOperation,
  ): FilePermissionRequest = FilePermissionRequest.request(context, file, operation)

  companion object {

    fun create(
      operation: FileOperation,
      fileType: FileType,
      defaultState: PermissionState = PermissionState.STATE_ASK
    ) = create(operation, FileTypes(fileType, includes = true), defaultState)

    fun create(
      operation: FileOperations,
      fileType: FileType,
      defaultState: PermissionState = PermissionState.STATE_ASK
    ) = create(operation, FileTypes(fileType, includes = true), defaultState)

    fun create(
      operation: FileOperation,
      fileTypes: FileTypes,
      defaultState: PermissionState = PermissionState.STATE_ASK
    ) = create(FileOperations(operation), fileTypes, defaultState)

    fun create(
      operations: FileOperations,
      fileTypes: FileTypes,
      defaultState: PermissionState = PermissionState.STATE_ASK,
      displayName: String = constructDisplayName(operations, fileTypes, true),
      hint: String = constructHint(operations, fileTypes, true),
    ): ProjectFilePermission {
      // The id is derived only from the operation and type keys, so two permissions built from
      // equal keys share an id.
      return ProjectFilePermission(
        operations,
        fileTypes,
        defaultState,
        "project.${operations.key()}.${fileTypes.key()}",
        displayName,
        hint,
      )
    }

    @RequiresReadLock
    fun isInProject(virtualFile: VirtualFile, project: Project): Boolean {
      // Content, library, ignored and excluded files all count as in the project.
      val fileIndex = FileIndexFacade.getInstance(project)
      // Files known to the project index (content, libraries, ignored or excluded files)
      if (fileIndex.isInContent(virtualFile) ||
          fileIndex.isInLibrary(virtualFile) ||
          fileIndex.isUnderIgnored(virtualFile) ||
          fileIndex.isExcludedFile(virtualFile)) {
        return true
      }

      // Fallback - make sure this is underneath the project base directry.
      if (DumbService.getInstance(project).isDumb &&
          ProjectUtil.guessProjectDir(project)
            ?.let { VfsUtilCore.isAncestor(it, virtualFile, false) } == true) {
        return true
      }

      // On macOS, VFS roots and VirtualFile URLs may legitimately differ by the /private
      // prefix (e.g. /private/var/folders/... vs /var/folders/...). Also, /var is a symlink
      // to /private/var, so the VFS files may be partially or fully canonical paths vs.
      // non-canonical.
      // Fall back to path-ancestor checks against cached content roots, with both sides
      // de-prefixed.
      if (SystemInfo.isMac) {
        val vfNorm = normalizedMacLocalPathOrNull(virtualFile)
        if (vfNorm != null &&
            getNormalizedLocalContentRoots(project)
              .containsAncestorOf(vfNorm, virtualFile.isCaseSensitive)) {
          return true
        }
      }

      return false
    }

    /**
     * Returns a `/private`-stripped local path (case-folded for case-insensitive filesystems), or
     * null if [virtualFile] is not on the local file system.
     */
    private fun normalizedMacLocalPathOrNull(virtualFile: VirtualFile): String? {
      // Non-local files, such as jar entries, yield null and are never matched by the macOS
      // fallback.
      if (virtualFile.fileSystem != StandardFileSystems.local()) return null
      val p = virtualFile.path
      // A case-insensitive path is stripped with ignoreCase and then lowercased with Locale.ROOT.
      // This matches how content roots are folded, so "/Private/Var/X" becomes "/Var/X" and then
      // "/var/x", and can equal a root stored as "/var/x".
      return if (virtualFile.isCaseSensitive) stripMacPrivatePrefix(p)
      else stripMacPrivatePrefix(p, caseSensitive = false).lowercase(Locale.ROOT)
    }

    /**
     * de-prefixed content roots of a [com.intellij.openapi.vfs.LocalFileSystem] instance.
     *
     * Case-sensitive roots are kept in [caseSensitiveRoots]; case-insensitive roots are kept in
     * [caseInsensitiveLowerRoots], already lowercased.
     */
    private class NormalizedContentRoots(
      private val caseSensitiveRoots: Set<String>,
      private val caseInsensitiveLowerRoots: Set<String>,
    ) {
      /** Returns true if [normalizedPath] is a descendant of (or equal to) any content root. */
      fun containsAncestorOf(normalizedPath: String, caseSensitive: Boolean): Boolean {
        // A case-insensitive file is compared only against case-insensitive roots, and a
        // case-sensitive file only against case-sensitive ones.
        val roots = if (caseSensitive) caseSensitiveRoots else caseInsensitiveLowerRoots
        return roots.isNotEmpty() && isUnderAnyRoot(normalizedPath, roots)
      }
    }

    private val MAC_CONTENT_ROOTS_CACHE_KEY =
      Key.create<CachedValue<NormalizedContentRoots>>(
        "ProjectFilePermission.macContentRoots")

    @RequiresReadLock
    private fun getNormalizedLocalContentRoots(project: Project): NormalizedContentRoots {
      // The result is cached per project and recomputed when the ProjectRootManager modification
      // tracker changes.
      return CachedValuesManager.getManager(project).getCachedValue(
          project,
          MAC_CONTENT_ROOTS_CACHE_KEY,
          {
            CachedValueProvider.Result.create(
                computeNormalizedLocalContentRoots(project),
                ProjectRootManager.getInstance(project),
            )
          },
          false)
    }

    @RequiresReadLock
    private fun computeNormalizedLocalContentRoots(project: Project): NormalizedContentRoots {
      val caseSensitiveContentRoots = mutableSetOf<String>()
      val caseInsensitiveContentRoots = mutableSetOf<String>()
      for (root in ProjectRootManager.getInstance(project).contentRoots) {
        // Fast filter: contentRoots may include jar-system roots.
        val normRoot = normalizedMacLocalPathOrNull(root) ?: continue
        // The root's own case sensitivity decides which set it joins, matching the lookup in
        // containsAncestorOf.
        if (root.isCaseSensitive) {
          caseSensitiveContentRoots.add(normRoot)
        } else {
          caseInsensitiveContentRoots.add(normRoot)
        }
      }
      return NormalizedContentRoots(
        caseSensitiveContentRoots,
        caseInsensitiveContentRoots,
      )
    }

    /**
     * Strips the leading `/private` from paths under `/private/var`, `/private/tmp` or
     * `/private/etc`. Other paths are returned unchanged.
     *
     * @param caseSensitive whether to treat the filesystem as case-sensitive. Defaults to true.
     */
    @VisibleForTesting
    internal fun stripMacPrivatePrefix(path: String, caseSensitive: Boolean = true): String {
      val ignoreCase = !caseSensitive
      if (!path.startsWith("/private/", ignoreCase = ignoreCase)) return path
      // Only var, tmp and etc are de-prefixed. The exact name or a trailing slash is required, so
      // "/private/varx" is returned unchanged.
      return if (
        path.equals("/private/var", ignoreCase = ignoreCase) ||
          path.startsWith("/private/var/", ignoreCase = ignoreCase) ||
          path.equals("/private/tmp", ignoreCase = ignoreCase) ||
          path.startsWith("/private/tmp/", ignoreCase = ignoreCase) ||
          path.equals("/private/etc", ignoreCase = ignoreCase) ||
          path.startsWith("/private/etc/", ignoreCase = ignoreCase)
      ) {
        // "/private/var/folders/x" becomes "/var/folders/x". The original casing is kept, and
        // callers lowercase afterwards when needed.
        path.substring("/private".length)
      } else {
        path
      }
    }

    /**
     * Returns true if [vfNorm] is a descendant of (or equal to) any node in [rootNorms].
     */
    @VisibleForTesting
    internal fun isUnderAnyRoot(vfNorm: String, rootNorms: Set<String>): Boolean {
      // An empty path never matches, even if the set contains an empty root.
      if (vfNorm.isEmpty()) return false
      if (rootNorms.contains(vfNorm)) return true
      // A "/" root contains every absolute path.
      if (rootNorms.contains("/") && vfNorm.startsWith("/")) return true
      // Walk up ancestors: "/Users/a/b/c.kt" -> "/Users/a/b" -> "/Users/a" -> "/Users" -> ...
      var slashIdx = vfNorm.lastIndexOf('/')
      // The loop stops at index 0, so the root "/" itself is never tested here. For "/a/b/c.kt" it
      // tests "/a/b" and then "/a", which is why the "/" case is handled above.
      while (slashIdx > 0) {
        val ancestor = vfNorm.substring(0, slashIdx)
        if (rootNorms.contains(ancestor)) return true
        slashIdx = vfNorm.lastIndexOf('/', slashIdx - 1)
      }
      return false
    }

    @RequiresReadLock
    fun isInProject(file: File, project: Project): Boolean {
      // Reject paths that start with a PowerShell drive prefix
      val rawNormPath = file.path.replace('\\', '/')
      // Both the whole path, with backslashes turned into slashes, and the bare file name are
      // compared, ignoring case. A match rejects the file before any filesystem lookup.
      val isForbiddenPsDrive = PSDRIVE_PREFIXES.any { prefix ->
        rawNormPath.startsWith(prefix, true) ||
          file.name.startsWith(prefix, true)
      }

      if (isForbiddenPsDrive) return false

      // The path could not be converted to a Path. On Windows a wildcard path is checked through
      // its parent instead, but a path holding a NUL character is always rejected.
      if (file.toPathOrNull() == null) {
        val path = file.path
        // Wildcards (* and ?) are illegal characters in Windows paths, so such a path cannot be
        // parsed; fall back to resolving its parent instead (e.g. we would resolve project/**
        // in the case of a request for project/**/foo/bar.txt).
        if (SystemInfo.isWindows && (path.contains('*') || path.contains('?')) &&
          !path.contains('\u0000')) {
          // A wildcard path with no parent cannot be placed in the project.
          val prefix = file.parentFile ?: return false
          return isInProject(prefix, project)
        }
        return false
      }
      // The canonical path is looked up first, then the raw path. If neither resolves, the
      // canonical parent is checked instead, so a file that does not exist yet counts as in the
      // project when an existing ancestor does. The recursion ends with false once there is no
      // parent.
      val canonicalFile = file.safeCanonicalFile()
      // Fall back to the parent of the canonical file if no virtual file can be found
      val virtualFile = findVirtualFile(canonicalFile.path)
        ?: findVirtualFile(file.path)
        ?: return canonicalFile.parentFile?.let { isInProject(it, project) } ?: false
      return isInProject(virtualFile, project)
    }
  }
}
