/*
 * A profile keeps its text and parses its proxy groups from that text once, on creation. It can be
 * written to a stream and passed between screens as a Parcelable.
 */
package model

import android.os.Parcel
import android.os.Parcelable
import profile.ProxyGroup
import java.io.OutputStream

/** A stored profile: its name, its text and the proxy groups that the text defines. */
class Profile(val name: String, val text: String, private val modified: Long) : ProfileItem, Parcelable {
    /**
     * This is parsed in the constructor, so each copy made from a parcel parses the text again.
     */
    val proxyGroups: Map<String, ProxyGroup> = ProxyGroup.parse(text)

    override fun name() = name

    override fun modifiedTime() = modified

    /**
     * The size is the byte length of the text in the default charset, which is UTF-8 on Android.
     */
    override fun size() = text.toByteArray().size.toLong()

    fun writeTo(out: OutputStream) = out.write(text.toByteArray())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(text)
        dest.writeLong(modified)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Profile> {
            // Fields are read in the order writeToParcel writes them.
            override fun createFromParcel(source: Parcel) = Profile(source.readString()!!, source.readString()!!, source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<Profile>(size)
        }
    }
}
