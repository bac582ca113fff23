package co.valmera.app.data.model.calendarview

/** A day of the date strip: "EEE" name, day of month, "yyyy-MM-dd" date, and whether it has marked attendance. */
class VerticalDayModelSelected(val day: String, val dayOfMonth: Int, val date: String?, var marked: Boolean)
