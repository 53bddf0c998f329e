/*
 * Registers OnboardingViewModel with Hilt using two Dagger map contributions under a key built
 * from its class name. BindsModule ties the key to the ViewModel instance; KeyModule ties the same
 * key to true, marking the class as one Hilt can inject.
 */
package com.example.teelpay.ui.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    public abstract ViewModel binds(OnboardingViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    public static boolean provide() {
      // Hilt checks only for this key's presence; the value is fixed.
      return true;
    }
  }
}
