// Stand-in for the IDE's PlatformDataKeys.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends PlatformCoreDataKeys {
}
