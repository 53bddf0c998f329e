/*
 * Supplies app-wide singletons: one teelpay_prefs SharedPreferences and one SupabaseRepository
 * built on it, so every injected view model shares the repository's notification and profile
 * flows.
 */
package com.example.teelpay.di

import android.content.Context
import android.content.SharedPreferences
import com.example.teelpay.data.SupabaseRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * AuthViewModel reads onboarding_complete from this same file and listens for changes to it.
     */
    @Provides
    @Singleton
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences("teelpay_prefs", Context.MODE_PRIVATE)

    @Provides
    @Singleton
    fun provideSupabaseRepository(prefs: SharedPreferences): SupabaseRepository = SupabaseRepository(prefs)
}
