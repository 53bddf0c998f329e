/*
 * Builds SavedViewModel objects for Dagger. create stores a SupabaseRepository provider, and each
 * get call asks it for a repository and hands that to newInstance, so every call returns a new
 * ViewModel.
 */
package com.example.teelpay.ui.saved;

import com.example.teelpay.data.SupabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SavedViewModel_Factory implements Factory<SavedViewModel> {
  private final Provider<SupabaseRepository> repositoryProvider;

  private SavedViewModel_Factory(Provider<SupabaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SavedViewModel get() {
    // Each call builds a new ViewModel; the provider's scope decides whether repositories repeat.
    return newInstance(repositoryProvider.get());
  }

  public static SavedViewModel_Factory create(Provider<SupabaseRepository> repositoryProvider) {
    return new SavedViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets callers holding a repository build the ViewModel without a provider.
   */
  public static SavedViewModel newInstance(SupabaseRepository repository) {
    return new SavedViewModel(repository);
  }
}
