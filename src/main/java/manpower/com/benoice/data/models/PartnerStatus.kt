/*
 * A parcelable partner status whose fields may all be null; the strings are written directly, and
 * the timestamp is preceded by a flag saying whether it is present.
 */
package manpower.com.benoice.data.models

import android.os.Parcel
import android.os.Parcelable

data class PartnerStatus(
    val partnerName: String? = null,
    val status: String? = null,
    val timestamp: Long? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partnerName)
        parcel.writeString(status)
        // A leading int flags whether the nullable timestamp follows
        if (timestamp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timestamp)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<PartnerStatus> {
        /**
         * Reads in write order: two strings, then the flag. A flag of 0 gives a null timestamp and
         * reads no long; flag 1 followed by 42L gives timestamp 42.
         */
        override fun createFromParcel(parcel: Parcel): PartnerStatus = PartnerStatus(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if (it == 0) null else parcel.readLong() }
        )

        override fun newArray(size: Int): Array<PartnerStatus?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Static CREATOR is also reused by Status to read each nested entry.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PartnerStatus> = Creator()
    }
}
