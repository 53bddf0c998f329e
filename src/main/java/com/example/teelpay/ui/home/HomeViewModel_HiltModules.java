/*
 * Registers HomeViewModel with Hilt through two Dagger map entries keyed by its class name.
 * BindsModule maps that key to the injected ViewModel instance, and KeyModule maps the same key to
 * true so the ViewModel is listed among the injectable ones.
 */
package com.example.teelpay.ui.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    public static boolean provide() {
      // Only the key's presence matters here; the true value carries no data.
      return true;
    }
  }
}
