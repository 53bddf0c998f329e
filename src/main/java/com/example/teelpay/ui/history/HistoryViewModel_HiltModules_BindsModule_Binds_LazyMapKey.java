package com.example.teelpay.ui.history;

public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static HistoryViewModel keepFieldType;

  /**
   * The key string must match the view model's fully qualified class name.
   */
  public static String lazyClassKeyName;

  static {
    HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName = "com.example.teelpay.ui.history.HistoryViewModel";
  }
}
