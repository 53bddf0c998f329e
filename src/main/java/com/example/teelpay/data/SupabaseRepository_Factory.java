/*
 * Builds SupabaseRepository instances for the dependency graph: get() pulls SharedPreferences from
 * the held provider on each call and passes it to newInstance, so every get() yields a new
 * repository.
 */
package com.example.teelpay.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupabaseRepository_Factory implements Factory<SupabaseRepository> {
  private final Provider<SharedPreferences> prefsProvider;

  private SupabaseRepository_Factory(Provider<SharedPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SupabaseRepository get() {
    return newInstance(prefsProvider.get());
  }

  /**
   * This is the only way to construct the factory, since the constructor is private.
   */
  public static SupabaseRepository_Factory create(Provider<SharedPreferences> prefsProvider) {
    return new SupabaseRepository_Factory(prefsProvider);
  }

  public static SupabaseRepository newInstance(SharedPreferences prefs) {
    return new SupabaseRepository(prefs);
  }
}
