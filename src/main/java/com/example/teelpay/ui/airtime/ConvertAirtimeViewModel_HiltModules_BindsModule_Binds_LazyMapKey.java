package com.example.teelpay.ui.airtime;

public final class ConvertAirtimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static ConvertAirtimeViewModel keepFieldType;

  /**
   * The key string must stay equal to the view model's fully qualified class name.
   */
  public static String lazyClassKeyName;

  static {
    ConvertAirtimeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName = "com.example.teelpay.ui.airtime.ConvertAirtimeViewModel";
  }
}
