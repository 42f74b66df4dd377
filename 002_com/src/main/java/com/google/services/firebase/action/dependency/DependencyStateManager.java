/*
 * Tracks whether a tutorial step that adds Gradle dependencies is done, per action. init computes
 * a state with getDependencyState and caches it in myStateMap. The first init for a project also
 * subscribes to Gradle sync, and after each sync, successful or not, a background task recomputes
 * every cached action. It calls refreshDependencyState only when a state or a partial-completion
 * message changed. getState and getStateDisplay only read these caches, and the static helpers
 * compare required coordinates with declared ones, accepting the same or a newer version.
 */
package com.google.services.firebase.action.dependency;

import com.android.annotations.concurrency.Slow;
import com.android.tools.idea.assistant.AssistActionStateManager;
import com.android.tools.idea.assistant.RecipeMetadata;
import com.android.tools.idea.assistant.RecipeUtils;
import com.android.tools.idea.assistant.datamodel.ActionData;
import com.android.tools.idea.assistant.datamodel.DefaultActionState;
import com.android.tools.idea.assistant.view.StatefulButtonMessage;
import com.android.tools.idea.gradle.dsl.api.GradleBuildModel;
import com.android.tools.idea.gradle.dsl.api.PluginModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.ArtifactDependencySpec;
import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.google.services.firebase.FirebaseBundle;
import com.google.services.firebase.FirebasePluginDisposable;
import com.google.services.firebase.FirebaseTutorialBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** DependencyStateManager manages the state of a required dependency. */
public class DependencyStateManager extends AssistActionStateManager {

  /**
   * Matched as a substring of each declared dependency name in hasAnalytics, so any name that
   * contains it counts as present.
   */
  static final String ANALYTICS_DEP_NAME = "firebase-core";

  /**
   * Filled by init and updated in place by the background refresh; getState reports INCOMPLETE for
   * any action that was never initialised.
   */
  private final Map<ActionData, DefaultActionState> myStateMap = new HashMap<>();
  /**
   * Custom message (ie: partially complete) that {@link
   * DependencyStateManager#getStateDisplay(Project, ActionData, String)} should use instead of the
   * success message.
   */
  private final Map<ActionData, String> myStateMessageMap = new HashMap<>();

  /**
   * Lets repeated init calls for one project register only one sync listener.
   */
  private final Set<Project> myRegisteredProjects = new HashSet<>();

  private static Logger getLog() {
    return Logger.getInstance(DependencyStateManager.class);
  }

  /**
   * Checks the project-level classpath once, using the first module's metadata, then counts the
   * modules whose build file declares every required plugin and dependency; for example, 2
   * satisfied modules out of 3 gives PARTIALLY_COMPLETE and a message built from (2, 3).
   */
  @Slow
  @NotNull
  private DefaultActionState getDependencyState(
      @NotNull ActionData actionData, @NotNull Project project) {

    if (!(actionData instanceof FirebaseTutorialBundle.Action)) {
      throw new RuntimeException("This should be impossible, malformed actiondata");
    }

    // Cleared first so a message from an earlier partial result does not outlive a state that is
    // now complete or incomplete; only the partial branch below sets it again.
    myStateMessageMap.remove(actionData);

    FirebaseTutorialBundle.Action castAction = (FirebaseTutorialBundle.Action) actionData;
    if (castAction.getRecipe() == null) {
      getLog().error("Unable to retrieve dependency configuration");

      // A missing recipe is logged and reported as INCOMPLETE rather than thrown.
      return DefaultActionState.INCOMPLETE;
    }

    List<RecipeMetadata> recipeMetadata =
        RecipeUtils.getRecipeMetadata(castAction.getRecipe(), project);
    if (recipeMetadata.isEmpty()) {
      return DefaultActionState.INCOMPLETE;
    }

    Iterator<RecipeMetadata> iterator = recipeMetadata.iterator();
    // Classpath entries are read only from this first entry, and they are checked against the
    // project's build model, which is the same for every module.
    RecipeMetadata sampleMetadata = iterator.next();

    // We aren't likely to need to proceed further if we're missing the classpath
    if (!getPendingClasspaths(sampleMetadata, GradleBuildModel.get(project)).isEmpty()) {
      return DefaultActionState.INCOMPLETE;
    }

    int numCompleted = 0;
    for (RecipeMetadata metadata : recipeMetadata) {
      GradleBuildModel gradleBuildModel = GradleBuildModel.get(metadata.getModule());
      // A module without a build model is skipped but still counts in recipeMetadata.size(), so it
      // keeps the result below COMPLETE.
      if (gradleBuildModel == null) {
        continue;
      }
      // Ensure no missing deps/plugins
      if (getPendingPlugins(metadata, gradleBuildModel).isEmpty()
          && getPendingDependencies(metadata, gradleBuildModel).isEmpty()) {
        numCompleted++;
      }
    }

    // Determine state
    if (numCompleted == 0) {
      return DefaultActionState.INCOMPLETE;
    } else if (numCompleted != recipeMetadata.size()) {
      // Not every module of the recipe is handled, indicate this.
      myStateMessageMap.put(
          actionData,
          FirebaseBundle.message(
              "dependencies.add.partiallyCompleted", numCompleted, recipeMetadata.size()));
      return DefaultActionState.PARTIALLY_COMPLETE;
    } else {
      return DefaultActionState.COMPLETE;
    }
  }

  @NotNull
  @Override
  public String getId() {
    return "firebase.add_dependencies";
  }

  @Slow
  @Override
  public void init(@NotNull Project project, @NotNull ActionData actionData) {
    // Runs synchronously on the caller's thread and replaces any earlier state for this action,
    // even when the project is already registered.
    myStateMap.put(actionData, getDependencyState(actionData, project));

    if (myRegisteredProjects.contains(project)) {
      return;
    }
    myRegisteredProjects.add(project);

    // The listener lives as long as the project's plugin disposable; success and failure are
    // handled alike.
    GradleSyncState.subscribe(
        project,
        new GradleSyncListener() {
          @Override
          public void syncSucceeded(@NotNull Project project) {
            refreshDependencyStateIfNeeded(project);
          }

          @Override
          public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
            refreshDependencyStateIfNeeded(project);
          }
        },
        FirebasePluginDisposable.getInstance(project));
  }

  @Override
  public DefaultActionState getState(@NotNull Project project, @NotNull ActionData actionData) {

    if (!myStateMap.containsKey(actionData)) {
      return DefaultActionState.INCOMPLETE;
    }
    return myStateMap.get(actionData);
  }

  @Nullable
  @Override
  public StatefulButtonMessage getStateDisplay(
      @NotNull Project project, @NotNull ActionData actionData, @Nullable String successMessage) {

    String message;
    // Only a partial-completion result puts an entry here, so any other state shows the caller's
    // success message.
    if (myStateMessageMap.containsKey(actionData)) {
      message = myStateMessageMap.get(actionData);
    } else {
      message = successMessage;
    }
    // Goes through getState so an action that was never initialised displays as INCOMPLETE.
    return new StatefulButtonMessage(message, getState(project, actionData));
  }

  private void refreshDependencyStateIfNeeded(@NotNull Project project) {
    Task.Backgroundable refreshTask =
        new Task.Backgroundable(project, "Update Dependency State") {
          @Override
          public void run(@NotNull ProgressIndicator progressIndicator) {
            getLog().info("Refreshing dependency state");
            boolean stateChanged = false;
            for (Map.Entry<ActionData, DefaultActionState> entry : myStateMap.entrySet()) {
              DefaultActionState state = entry.getValue();
              ActionData actionData = entry.getKey();
              // Read before getDependencyState, because that call clears this entry and may set it
              // again.
              String oldMessage = myStateMessageMap.get(actionData);

              // Each cached action is recomputed against the project passed to this refresh.
              DefaultActionState newValue = getDependencyState(actionData, project);

              // Check for state changes
              if (!state.equals(newValue)) {
                // setValue changes the entry without a structural change to the map, so the
                // iteration can go on.
                entry.setValue(newValue);
                stateChanged = true;
              }
              // Check for state message changes
              String newMessage = myStateMessageMap.get(actionData);
              // Catches a message change while the state stays partial, such as 1 of 3 becoming 2
              // of 3; a message that disappears always comes with a state change, which is caught
              // above.
              if (newMessage != null && !newMessage.equals(oldMessage)) {
                stateChanged = true;
              }
            }

            // If the state has not changed, the current display will be correct already.
            if (!stateChanged) {
              return;
            }

            // A state changed, refresh the display
            refreshDependencyState(project);
          }
        };
    // The task is queued from a pooled thread rather than the calling one, and its run method does
    // the slow recomputation in the background.
    ApplicationManager.getApplication().executeOnPooledThread(refreshTask::queue);
  }

  /**
   * Search the modules projectBuildModel to find dependencies listed in recipeMetadata that aren't
   * yet added to its dependencies block
   */
  static List<String> getPendingDependencies(
      @NotNull RecipeMetadata metadata, @Nullable GradleBuildModel buildModel) {

    if (buildModel == null) {
      // A missing build model or dependencies block reports nothing pending, so only plugins can
      // keep such a module from counting as complete.
      return Collections.emptyList();
    }
    DependenciesModel dependenciesModel = buildModel.dependencies();
    if (dependenciesModel == null) {
      return Collections.emptyList();
    }

    return findMissingDependencies(
        metadata.getDependencies(), dependenciesModel.artifacts());
  }

  /**
   * Find missing buildscript dependencies, which should be declared in the project level gradle
   * file.
   */
  @NotNull
  static List<String> getPendingClasspaths(
      @NotNull RecipeMetadata recipeMetadata, @Nullable GradleBuildModel projectGradleBuildModel) {

    if (projectGradleBuildModel == null) {
      getLog().warn("Unable to get gradle model to access current dependencies");
      // Returning an empty list lets getDependencyState go on to the per-module checks instead of
      // stopping at INCOMPLETE.
      return Collections.emptyList();
    }

    // Only artifacts under the classpath configuration of the buildscript block are considered.
    DependenciesModel dependencies = projectGradleBuildModel.buildscript().dependencies();
    return findMissingDependencies(
        recipeMetadata.getClasspathEntries(), dependencies.artifacts("classpath"));
  }

  @NotNull
  private static List<String> findMissingDependencies(
      @NotNull List<String> depsToFind, @NotNull List<? extends ArtifactDependencyModel> existingDeps) {

    // Keeps the required strings in input order; each is pending unless some declared artifact has
    // the same coordinates and an equal or higher version.
    List<String> pendingDependencies = new ArrayList<>();

    for (String dependencyValue : depsToFind) {
      ArtifactDependencySpec requiredDepSpec =
          ArtifactDependencySpec.create(dependencyValue);
      if (requiredDepSpec == null) {
        // A string that does not parse as a dependency spec is skipped, so it is never reported as
        // pending.
        continue;
      }

      boolean found = false;
      // Search for it among the existing dependencies, at the same or a newer version
      for (ArtifactDependencyModel dependency : existingDeps) {
        ArtifactDependencySpec foundDepSpec = dependency.getSpec();
        // Any one matching declaration is enough, because the loop keeps scanning after an older
        // one; for example, a required a:b:1.2 is found when a:b:1.10 is declared, since
        // VersionComparatorUtil compares the numeric parts, and 10 is greater than 2.
        if (foundDepSpec.equalsIgnoreVersion(requiredDepSpec)) {
          if (VersionComparatorUtil.compare(foundDepSpec.getVersion(), requiredDepSpec.getVersion())
              >= 0) {
            found = true;
          }
        }
      }
      if (found == false) {
        pendingDependencies.add(dependencyValue);
      }
    }
    return pendingDependencies;
  }

  /**
   * Get missing plugins from recipe metadata by searching the gradle plugins {@link PluginModel}
   * for each plugin declared in {@link RecipeMetadata}.
   *
   * @param metadata Data about the dependency, including the plugin list.
   * @param gradleBuildModel The build model whose plugins are searched.
   * @return A list of plugins not found in the build model's plugins
   */
  @NotNull
  static List<String> getPendingPlugins(
      @NotNull RecipeMetadata metadata, @Nullable GradleBuildModel gradleBuildModel) {
    List<String> pendingPlugins = new ArrayList<>();

    if (gradleBuildModel == null) {
      // With no build model every plugin is treated as present, which matches the other helpers.
      return pendingPlugins;
    }

    List<String> plugins = PluginModel.extractNames(gradleBuildModel.plugins());
    for (String plugin : metadata.getPlugins()) {
      // Plugin names must match exactly; there is no version or partial matching.
      if (!plugins.contains(plugin)) {
        getLog().info("did not find plugin: " + plugin);
        pendingPlugins.add(plugin);
      } else {
        getLog().debug("found plugin: " + plugin);
      }
    }
    return pendingPlugins;
  }

  /** Check if an analytics dependency (ie: firebase-core) exists in the gradle file */
  static boolean hasAnalytics(@Nullable GradleBuildModel buildModel) {
    if (buildModel == null) {
      return false;
    }
    DependenciesModel dependenciesModel = buildModel.dependencies();
    if (dependenciesModel == null) {
      return false;
    }

    List<ArtifactDependencyModel> artifacts = dependenciesModel.artifacts();

    for (ArtifactDependencyModel artifact : artifacts) {
      // Only the artifact name part is compared, so the group and the version play no part here.
      String depSpec = artifact.name().forceString();
      if (depSpec.contains(ANALYTICS_DEP_NAME)) {
        return true;
      }
    }
    return false;
  }
}
