/*
 * A parcelable partner reaction holding a name, a status and a timestamp, which are written to and
 * read from the parcel in one fixed order.
 */
package manpower.com.benoice.data.models

import android.os.Parcel
import android.os.Parcelable

data class PartnerReaction(
    val partnerName: String = "",
    val status: String = "",
    val timestamp: Long = 0L
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(partnerName)
        parcel.writeString(status)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PartnerReaction> {
        override fun createFromParcel(parcel: Parcel): PartnerReaction {
            // Reads the fields in the order writeToParcel wrote them; the non-null asserts hold
            // because both string properties are non-null when written.
            return PartnerReaction(parcel.readString()!!, parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<PartnerReaction?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartnerReaction> = Creator()
    }
}
