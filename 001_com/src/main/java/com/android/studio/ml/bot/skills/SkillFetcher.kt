package com.android.studio.ml.bot.skills

import java.nio.file.Path

/** Keeps the local copies of skills catalogs, each in its own folder under a base folder. */
interface SkillFetcher {
  /**
   * Downloads [repository]'s archive and replaces its cache folder under [baseDir] with the
   * archive's skills, unless the cache already holds the same version (ETag).
   *
   * @return whether the cache now holds the catalog's skills.
   */
  fun downloadSkills(repository: GitHubSkillRepository, baseDir: Path?): Boolean

  /** Deletes the cache folder [cacheDir] under [baseDir] with its leftovers; whether it succeeded. */
  fun deleteSkillsCache(cacheDir: String, baseDir: Path?): Boolean
}
