package co.valmera.app.ui.tutor.studentDetails.studentattendance

import co.valmera.app.ui.base.PlainActivity

/** A student's attendance history in a batch (PARAM_STUDENT: a StudentBaseModel with studentId). */
class StudentAttendanceActivity : PlainActivity(
    "Attendance history", "PARAM_BATCH_CODE", "PARAM_BATCH_ID", "PARAM_BATCH_CREATED_DATE", "PARAM_STUDENT"
)
