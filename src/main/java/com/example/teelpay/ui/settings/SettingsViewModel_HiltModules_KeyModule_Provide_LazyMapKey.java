/*
 * String key for the flag entry; it must match SettingsViewModel's fully qualified name.
 */
package com.example.teelpay.ui.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.example.teelpay.ui.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
