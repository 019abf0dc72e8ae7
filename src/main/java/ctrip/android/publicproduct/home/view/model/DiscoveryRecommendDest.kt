/*
 * Carries one recommendation reason and its list of destination cities, and lets both travel
 * through Android Parcels. Writing puts the outer fields first, then each Dest through its own
 * writeToParcel. Reading runs the secondary constructors in the same order, with the CREATOR
 * objects rebuilding instances and arrays. The read order must match the write order exactly.
 */
package ctrip.android.publicproduct.home.view.model

import android.os.Parcel
import android.os.Parcelable

data class DiscoveryRecommendDest(
    val recommendationReasonId: String,
    val recommendationReason: String,
    val recommendationCondition: String,
    val items: List<Dest>
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order; the !! assertions throw if a string or the list
     * comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createTypedArrayList(Dest.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recommendationReasonId)
        parcel.writeString(recommendationReason)
        parcel.writeString(recommendationCondition)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Dest(
        val cityId: Int,
        val cityName: String,
        val valueType: String,
        val value: Double,
        val imageUrl: String
    ) : Parcelable {

        /**
         * Field order here (Int, String, String, Double, String) must mirror writeToParcel below,
         * or later fields are misread.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(cityId)
            parcel.writeString(cityName)
            parcel.writeString(valueType)
            parcel.writeDouble(value)
            parcel.writeString(imageUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Dest> {
            override fun createFromParcel(parcel: Parcel): Dest {
                return Dest(parcel)
            }

            override fun newArray(size: Int): Array<Dest?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Android finds this object by the name CREATOR when unparceling a DiscoveryRecommendDest.
     */
    companion object CREATOR : Parcelable.Creator<DiscoveryRecommendDest> {
        override fun createFromParcel(parcel: Parcel): DiscoveryRecommendDest {
            return DiscoveryRecommendDest(parcel)
        }

        override fun newArray(size: Int): Array<DiscoveryRecommendDest?> {
            return arrayOfNulls(size)
        }
    }
}
