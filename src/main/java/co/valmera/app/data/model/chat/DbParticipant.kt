package co.valmera.app.data.model.chat

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The other side of a chat. */
@Parcelize
data class DbParticipant(var name: String? = null, var userId: Int = 0, var imageUrl: String? = null) : Parcelable
