/*
 * A parcelable map of partner statuses keyed by string. The entry count is written first, then
 * each key followed by its PartnerStatus fields, so reading must follow the same order.
 */
package manpower.com.benoice.data.models

import android.os.Parcel
import android.os.Parcelable

data class Status(
    val partners: Map<String, PartnerStatus> = emptyMap()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells createFromParcel how many pairs to read; for example, two partners write
        // 2, then key, status, key, status.
        parcel.writeInt(partners.size)
        partners.forEach { (key, value) ->
            parcel.writeString(key)
            value.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            val size = parcel.readInt()
            // Keys are stored as read from the parcel
            val map = LinkedHashMap<String?, PartnerStatus>(size)
            repeat(size) {
                // Each key is read before its status, matching the write order; a repeated key
                // overwrites the earlier entry, and LinkedHashMap keeps insertion order.
                map[parcel.readString()] = PartnerStatus.CREATOR.createFromParcel(parcel)
            }
            // The cast changes only the static key type, so no check runs on each key.
            @Suppress("UNCHECKED_CAST")
            return Status(map as Map<String, PartnerStatus>)
        }

        override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = Creator()
    }
}
