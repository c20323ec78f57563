package profile

import android.content.Context
import android.net.Uri
import androidx.lifecycle.y_2
import com.ixtetro.base.App
import model.Profile
import java.io.File

/** The stored profiles, kept as files in the app's storage, and the selected one. */
object ProfileManager {
    @JvmField val selectedProfile = y_2<Profile?>(null)

    @JvmField val profiles = y_2<List<Profile>>(emptyList())

    private val directory get() = File(App.instance.filesDir, "profiles")

    /** Reads the stored profiles and restores the selection that ProfilePrefs saved. */
    fun load() {
        val list = directory.listFiles().orEmpty().sortedBy { it.name }.map { Profile(it.name, it.readText(), it.lastModified()) }
        profiles.l(list)
        val selectedName = ProfilePrefs.preferences.getString("selected_profile_name", null)
        selectedProfile.l(list.find { it.name == selectedName })
    }

    fun importProfile(context: Context, uri: Uri) {
        val text = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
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

    fun get(name: String) = profiles.d()?.find { it.name == name }
}
