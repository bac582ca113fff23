/*
 * Opens the attendance screen through PlainActivity, with the title Attendance and six extra
 * names.
 */
package co.valmera.app.ui.tutor.attendance

import co.valmera.app.ui.base.PlainActivity

class AttendanceActivity : PlainActivity(
    "Attendance", "PARAM_EVENT", "PARAM_NO_EVENT_ATTENDANCE", "PARAM_DATE", "param_batch_details",
    "param_coowner_settings", "PARAM_CAN_TAKE_ATTENDANCE"
)
