package com.android.studio.ml.npa.import_

import com.google.studiobot.datamodel.tools.ToolSetId

/**
 * The modular context profile that configures the workspace migration workflow prompts and
 * dynamically gathers tools and skills based on source and target selections.
 */
public data class MigrationConfiguration(
  val source: SourceMigrationProfile?,
  val target: TargetMigrationProfile = AndroidTargetMigrationProfile,
) {
  /** Dynamic composition of all active migration skills, evaluated synchronously from target and source. */
  public val skills: List<MigrationSkillCategory>
    get() =
      buildList {
        // Order is COMMON, then source skills, then target skills. This is a list, so a category
        // named in several places appears more than once. The getter rebuilds it on every read.
        add(MigrationSkillCategory.COMMON)
        // A null source adds no skills.
        addAll(source?.skills ?: emptyList())
        addAll(target.skills)
      }

  /**
   * Dynamic composition of all active ToolSetId's required for interactive coding/modification tasks,
   * combining core defaults, workspace tools, and active merged source extensions.
   */
  public val coderTools: Set<ToolSetId>
    get() =
      buildSet {
        // 1. Enable default coder tools by copying the default agent tool list
        addAll(ToolSetId.defaultAgentToolList)
        
        // 2. Add specialized coder tools
        addAll(
          setOf(
            ToolSetId.NPA_GENERATE_IMAGE,
            ToolSetId.WEB_SEARCH,
            ToolSetId.KNOWLEDGE_BASE,
            ToolSetId.NPA_RECALL,
            ToolSetId.DELETE_FILE,
            ToolSetId.CHECK_TODOS_AND_FIXMES,
            ToolSetId.RUN_TEST_WITH_COVERAGE,
          )
        )
        
        // 3. Add source framework tools
        source?.coderExtensions?.toolSetIds?.let(::addAll)
        
        // 4. Remove tools that will not be available during coding/modification phases
        removeAll(
          setOf(
            ToolSetId.RENDER_COMPOSE_PREVIEW,
            ToolSetId.DEPLOY,
            ToolSetId.LIST_DEVICES,
            ToolSetId.CONNECT_DEVICE,
            ToolSetId.SCREENSHOT,
            ToolSetId.ADB_SHELL_INPUT,
            ToolSetId.LOGCAT,
            ToolSetId.UI_STATE,
            ToolSetId.ASK_USER,
            ToolSetId.WAIT,
            ToolSetId.TASK,
          )
        )
      }

  /**
   * Dynamic composition of all active ToolSetId's required for critical code reviews and progress verification,
   * combining core defaults and active merged source extensions.
   */
  public val criticTools: Set<ToolSetId>
    get() =
      buildSet {
        // 1. Add core/custom review static analysis & emulator tools
        addAll(
          setOf(
            ToolSetId.LIST_DEVICES,
            ToolSetId.CONNECT_DEVICE,
            ToolSetId.LOGCAT,
            ToolSetId.UI_STATE,
            ToolSetId.ADB_SHELL_INPUT,
            ToolSetId.DEPLOY,
            ToolSetId.WAIT,
            // Workspace files
            ToolSetId.READ_FILE,
            ToolSetId.WRITE_FILE,
            ToolSetId.LIST_FILES,
            ToolSetId.FIND_FILES,
            ToolSetId.GREP,
            // Gradle build/test
            ToolSetId.BUILD_PROJECT,
            ToolSetId.TEST_PROJECT,
            ToolSetId.RUN_SHELL_TOOL,
            ToolSetId.SYNC_PROJECT,
            // Recall, Compose preview rendering, coverage and TODO checks
            ToolSetId.NPA_RECALL,
            ToolSetId.RENDER_COMPOSE_PREVIEW,
            ToolSetId.RUN_TEST_WITH_COVERAGE,
            ToolSetId.CHECK_TODOS_AND_FIXMES,
          )
        )
        // 2. Add source framework review/critic tools
        source?.criticExtensions?.toolSetIds?.let(::addAll)
      }
}
