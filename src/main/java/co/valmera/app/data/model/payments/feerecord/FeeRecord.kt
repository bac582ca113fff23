package co.valmera.app.data.model.payments.feerecord

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A student's fee record (its instalments are FeeTransactions with this userFeeId). */
@Parcelize
class FeeRecord(var id: Int = 0) : Parcelable
