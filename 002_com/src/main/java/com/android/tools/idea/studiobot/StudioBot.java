package com.android.tools.idea.studiobot;

import com.google.studiobot.agentsdk.models.ModelApiProvider;
import com.google.studiobot.agentsdk.permissions.AiExcludeService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * Entry point of the assistant for other IDE features: whether it can be used, whether a project's
 * code may be sent to the model, and the project's {@code .aiexclude} rules. An application
 * service; written in Java so callers may read {@code isAvailable} as a property or a call.
 */
public class StudioBot {
  /** Project property that, set to {@code false}, keeps the project's code out of model requests. */
  public static final String CONTEXT_ALLOWED_PROPERTY = "studiobot.context.allowed";

  public static StudioBot getInstance() {
    StudioBot service = ApplicationManager.getApplication().getService(StudioBot.class);
    return service != null ? service : new StudioBot();
  }

  /** The assistant can be used when some model provider offers a model. */
  public boolean isAvailable() {
    return ModelApiProvider.Companion.hasAnyModel();
  }

  /** Whether code of [project] may be sent to the model (on unless the user turned it off). */
  public boolean isContextAllowed(@NotNull Project project) {
    String value = com.intellij.ide.util.PropertiesComponent.getInstance(project).getValue(CONTEXT_ALLOWED_PROPERTY);
    return value == null || Boolean.parseBoolean(value);
  }

  public @NotNull AiExcludeService aiExcludeService(@NotNull Project project) {
    return AiExcludeService.Companion.getInstance(project);
  }
}
