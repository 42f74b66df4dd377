// Stand-in for the IDE's Gradle DSL model of an applied plugin.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.ext.ResolvedPropertyModel;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface PluginModel {
  @NotNull ResolvedPropertyModel name();

  static @NotNull List<String> extractNames(@NotNull List<? extends PluginModel> plugins) {
    List<String> names = new ArrayList<>();
    for (PluginModel plugin : plugins) names.add(plugin.name().forceString());
    return names;
  }
}
