/*
 * Registers ProfileViewModel with Hilt through two Dagger map entries keyed by its class name.
 * BindsModule maps that key to the ViewModel instance, while KeyModule maps it to true so Hilt
 * treats the class as injectable.
 */
package com.example.teelpay.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProfileViewModel.class)
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProfileViewModel.class)
    public static boolean provide() {
      // Only the key matters to Hilt; this true is a constant marker.
      return true;
    }
  }
}
