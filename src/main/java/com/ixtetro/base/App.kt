package com.ixtetro.base

import android.app.Application
import data.Profiles
import profile.ProfileManager

/** The application: the context that the app's stores and texts use; loads the stored profiles at start. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        Profiles.instance = Profiles(this)
        ProfileManager.load()
    }

    companion object {
        lateinit var instance: App
    }
}
