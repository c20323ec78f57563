/*
 * A Runnable that writes a profile's text to a file stream and closes the stream even when the
 * write throws.
 */
package common

import model.Profile
import java.io.FileOutputStream

/** Writes the profile to the stream and closes it. */
class ProfileSaver(private val profile: Profile, private val out: FileOutputStream) : Runnable {
    override fun run() = out.use { profile.writeTo(it) }
}
