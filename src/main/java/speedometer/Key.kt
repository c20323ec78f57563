/*
 * A Parcelable data class naming a proxy group of a profile. Only proxyName can change, and
 * because it is part of equals and hashCode, changing it changes how the key compares.
 */
package speedometer

import android.os.Parcel
import android.os.Parcelable

/** A proxy group of a profile with the proxy chosen in it. */
data class Key(val profileName: String, val groupName: String, var proxyName: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(profileName)
        dest.writeString(groupName)
        dest.writeString(proxyName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Key> {
            // Fields are read in the order they are written.
            override fun createFromParcel(source: Parcel) = Key(source.readString()!!, source.readString()!!, source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Key>(size)
        }
    }
}
