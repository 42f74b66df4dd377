package com.android.studio.ml.bot;

/**
 * The assistant's feature flags. Each flag reads the system property {@code studiobot.flag.<name>}
 * ({@code true}/{@code false}) and falls back to its default. Written in Java so that callers may
 * read a flag both as a property ({@code flags.isOpenUiEnabled}) and as a call
 * ({@code flags.isOpenUiEnabled()}).
 */
public class StudioBotFlags {
  /** The one instance; the same as {@link #getInstance()}. */
  public static final StudioBotFlags instance = new StudioBotFlags();

  public static StudioBotFlags getInstance() {
    return instance;
  }

  protected boolean flag(String name, boolean defaultValue) {
    String value = System.getProperty("studiobot.flag." + name);
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  public boolean isAcpClientEnabled() { return flag("acpClient", true); }
  public boolean isAskUserInQueryBoxEnabled() { return flag("askUserInQueryBox", true); }
  public boolean isChangeReviewAgentEnabled() { return flag("changeReviewAgent", true); }
  public boolean isChangeReviewDiffNarrationEnabled() { return flag("changeReviewDiffNarration", true); }
  public boolean isChangeReviewWalkthroughEnabled() { return flag("changeReviewWalkthrough", true); }
  /** True only in evaluation runs, where tools pick answers without asking the user. */
  public boolean isEvaluation() { return flag("evaluation", false); }
  public boolean isG1IntegrationEnabled() { return flag("g1Integration", false); }
  public boolean isMermaidRenderingEnabled() { return flag("mermaidRendering", true); }
  public boolean isNewProjectAgentAcpEnabled() { return flag("newProjectAgentAcp", true); }
  /** Automatic next-edit predictions, where the IDE's completion configuration gives no default. */
  public boolean isNextEditPredictionEnabled() { return flag("nextEditPrediction", false); }
  public boolean isNpaOnboardingEnabled() { return flag("npaOnboarding", true); }
  public boolean isOpenUiEnabled() { return flag("openUi", false); }
  public boolean isPermissionRequestInQueryBoxEnabled() { return flag("permissionRequestInQueryBox", true); }
  public boolean isSkillsManagementUxEnabled() { return flag("skillsManagementUx", true); }
  public boolean isSkillsV2Enabled() { return flag("skillsV2", true); }
  public boolean isSymbolLinkificationEnabled() { return flag("symbolLinkification", true); }
  public boolean isTestGenerationEnabled() { return flag("testGeneration", true); }
}
