/*
 * Carries a user name, password, auto-login flag and app token between Android components as a
 * Parcelable. writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, so any change to one must be matched in the other.
 */
package com.galrizo.book.api.request

import android.os.Parcel
import android.os.Parcelable

class UserLoginRequest(
    var userName: String? = "",
    var password: String? = "",
    var autoLogin: Boolean = false,
    var appToken: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this() {
        userName = parcel.readString()
        password = parcel.readString()
        // The boolean travels as one byte: 1 for true and 0 for false.
        autoLogin = parcel.readByte() != 0.toByte()
        appToken = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(password)
        parcel.writeByte(if (autoLogin) 1 else 0)
        parcel.writeString(appToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLoginRequest> {
        override fun createFromParcel(parcel: Parcel): UserLoginRequest {
            return UserLoginRequest(parcel)
        }

        override fun newArray(size: Int): Array<UserLoginRequest?> {
            return arrayOfNulls(size)
        }
    }
}
