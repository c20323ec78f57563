/*
 * Mirrors the profile files into live data. Each save or clear changes the directory and then
 * calls load, which rereads every file, replaces the profile list and looks up the selection again
 * by the name that ProfilePrefs holds.
 */
package profile

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.ixtetro.base.App
import model.Profile
import java.io.File

/** The stored profiles, kept as files in the app's storage, and the selected one. */
object ProfileManager {
    @JvmField val selectedProfile = MutableLiveData<Profile?>(null)

    @JvmField val profiles = MutableLiveData<List<Profile>>(emptyList())

    private val directory get() = File(App.instance.filesDir, "profiles")

    /** Reads the stored profiles and restores the selection that ProfilePrefs saved. */
    fun load() {
        // A missing directory gives an empty list; files are sorted by name and read whole.
        val list = directory.listFiles().orEmpty().sortedBy { it.name }.map { Profile(it.name, it.readText(), it.lastModified()) }
        profiles.value = list
        val selectedName = ProfilePrefs.preferences.getString("selected_profile_name", null)
        // With no stored name, or a stored name that has no file, the selection becomes null.
        selectedProfile.value = list.find { it.name == selectedName }
    }

    fun importProfile(context: Context, uri: Uri) {
        val text = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
        // The file is named after the last segment of the URI, and an existing file with that name
        // is overwritten.
        save(uri.lastPathSegment!!.substringAfterLast('/'), text)
    }

    fun save(name: String, text: String) {
        directory.mkdirs()
        File(directory, name).writeText(text)
        load()
    }

    fun clearProfiles() {
        directory.deleteRecursively()
        load()
    }

    fun get(name: String) = profiles.value?.find { it.name == name }
}
