package com.example.teelpay.ui.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced for the lazy class key.
  static AuthViewModel keepFieldType;

  /**
   * The key string must match the view model's fully qualified class name.
   */
  public static String lazyClassKeyName;

  static {
    AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName = "com.example.teelpay.ui.auth.AuthViewModel";
  }
}
