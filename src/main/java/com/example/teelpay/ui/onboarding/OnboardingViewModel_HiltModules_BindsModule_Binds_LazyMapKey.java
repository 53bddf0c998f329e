/*
 * Keeps OnboardingViewModel's class name as the lazy key string for BindsModule, so the map is
 * keyed without loading the class.
 */
package com.example.teelpay.ui.onboarding;

public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.example.teelpay.ui.onboarding.OnboardingViewModel";
}
