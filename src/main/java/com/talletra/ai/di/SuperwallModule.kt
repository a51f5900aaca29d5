/*
 * Hilt module giving the whole app one SuperwallUtils, built from the Application on first
 * injection and reused by every later one.
 */
package com.talletra.ai.di

import android.app.Application
import com.talletra.ai.utils.superwall.SuperwallUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SuperwallModule {
    @Provides
    @Singleton
    fun provideSuperwallUtils(application: Application): SuperwallUtils = SuperwallUtils(application)
}
