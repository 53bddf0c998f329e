/*
 * Registers SavedViewModel with Hilt using two Dagger map contributions keyed by its class name:
 * BindsModule links the key to the instance from SavedViewModel_Factory, and KeyModule links it to
 * true as an injectable marker.
 */
package com.example.teelpay.ui.saved;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SavedViewModel_HiltModules {
  private SavedViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SavedViewModel.class)
    public abstract ViewModel binds(SavedViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SavedViewModel.class)
    public static boolean provide() {
      // The value is a fixed marker; Hilt reads only the key.
      return true;
    }
  }
}
