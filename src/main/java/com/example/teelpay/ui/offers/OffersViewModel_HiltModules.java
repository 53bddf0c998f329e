/*
 * Registers OffersViewModel with Hilt via two Dagger map contributions keyed by its class name:
 * BindsModule maps the key to the instance built by OffersViewModel_Factory, KeyModule maps it to
 * true as an injectable marker.
 */
package com.example.teelpay.ui.offers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OffersViewModel_HiltModules {
  private OffersViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OffersViewModel.class)
    public abstract ViewModel binds(OffersViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OffersViewModel.class)
    public static boolean provide() {
      // The constant true only marks presence; the key is what Hilt looks up.
      return true;
    }
  }
}
