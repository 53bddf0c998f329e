/*
 * Builds OffersViewModel objects for Dagger. create wraps a SupabaseRepository provider; each get
 * call pulls a repository from it and passes it to newInstance, so every call yields a new
 * ViewModel.
 */
package com.example.teelpay.ui.offers;

import com.example.teelpay.data.SupabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OffersViewModel_Factory implements Factory<OffersViewModel> {
  private final Provider<SupabaseRepository> repositoryProvider;

  private OffersViewModel_Factory(Provider<SupabaseRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OffersViewModel get() {
    // A fresh ViewModel is made on each call; whether the repository is shared across calls
    // depends on the provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static OffersViewModel_Factory create(
      Provider<SupabaseRepository> repositoryProvider) {
    return new OffersViewModel_Factory(repositoryProvider);
  }

  /**
   * Static entry point for building the ViewModel directly from an already obtained repository.
   */
  public static OffersViewModel newInstance(SupabaseRepository repository) {
    return new OffersViewModel(repository);
  }
}
