/*
 * Sets up the process-wide singletons when the application starts.
 */
package com.ixtetro.base

import android.app.Application
import data.Profiles
import logcat.AndroidLogcatLogger
import logcat.LogPriority
import logcat.LogcatLogger
import profile.ProfileManager

/**
 * The application: the context that the app's stores and texts use; installs the logcat logger
 * and loads the stored profiles at start.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This is assigned first because ProfileManager.load below reaches files and preferences
        // through App.instance.
        instance = this
        LogcatLogger.install(AndroidLogcatLogger(LogPriority.INFO))
        Profiles.instance = Profiles(this)
        ProfileManager.load()
    }

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
    }
}
