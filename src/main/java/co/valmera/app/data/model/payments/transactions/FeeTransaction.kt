package co.valmera.app.data.model.payments.transactions

import android.os.Parcelable
import co.valmera.app.data.model.base.StudentBaseModel
import kotlinx.android.parcel.Parcelize

/**
 * One instalment of a student's fee (userFeeId). Dates: "yyyy-MM-dd'T'HH:mm:ss'Z'" (GMT); taxType 1
 * adds taxValue percent to discountedAmount. Flags are 1 (yes) or 0 (no).
 */
@Parcelize
data class FeeTransaction(
    val id: Int = 0,
    val userFeeId: Int = 0,
    val student: StudentBaseModel = StudentBaseModel(),
    val transactionName: String? = null,
    val instalmentNumber: Int = 0,
    val dueDate: String = "",
    val receiptDate: String = "",
    val discountedAmount: Int = 0,
    val taxType: Int = 0,
    val taxValue: Double = 0.0,
    val remarks: String? = null,
    val paymentMode: String? = null,
    val receiptUrl: String? = null,
    val isPaid: Int = 0,
    val isActive: Int = 0,
    val ezEMIActive: Int = 0
) : Parcelable
