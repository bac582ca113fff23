package co.valmera.app.data.model.tutorStudentdetails

/** How a student did in a test: its name and the marks scored out of 100. */
class TestPerformance(val name: String? = null, val percentage: Float = 0f)
