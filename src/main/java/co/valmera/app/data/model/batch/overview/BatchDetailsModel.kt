/*
 * The outer class has no members; it only groups the live class card's nested types.
 */
package co.valmera.app.data.model.batch.overview

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** A course's or batch's live class card. */
class BatchDetailsModel {

    /**
     * Its flags are plain Ints, except isLiveClassEligible and isAgora, which are nullable and may
     * be absent.
     */
    class LiveCard(
        val imageUrl: String?, val text: String?, val text2: String?, val canEdit: Int, val canDelete: Int, val canStartnew: Int,
        val cta: Cta?, val cta1: Cta?, val cta2: Cta?, val emblem: Emblem?, val emblem2: Emblem?, val isLiveClassEligible: Int?,
        val eligibilityText: String?, val showRechargeButton: Int, val isAgora: Int?
    )

    /** A call to action: its text and where it leads. */
    class Cta(val text: String?, val deeplink: DeeplinkModel?, val isExistingSession: Int?)

    /**
     * Both colours stay as plain strings; nothing here parses them.
     */
    class Emblem(val text: String?, val iconUrl: String?, val color: String?, val bgColor: String?)
}
