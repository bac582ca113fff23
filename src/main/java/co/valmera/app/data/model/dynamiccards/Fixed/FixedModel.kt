package co.valmera.app.data.model.dynamiccards.Fixed

import android.os.Parcelable
import co.valmera.app.data.model.dynamiccards.EmblemModel
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/** A fixed footer or subscription card: a heading, an image and an emblem on a background colour. */
@Parcelize
class FixedModel(
    var heading: String? = null,
    var emblem: @RawValue EmblemModel? = null,
    var imageUrl: String? = null,
    var bgColor: String? = null
) : Parcelable
