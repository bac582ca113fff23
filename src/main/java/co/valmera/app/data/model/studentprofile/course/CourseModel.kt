package co.valmera.app.data.model.studentprofile.course

/**
 * A course the user bought: buyDate "yyyy-MM-dd'T'HH:mm:ss'Z'", expiresAt "yyyy-MM-dd" (none: no
 * end); hasPermission 1 when the viewer may get its receipt.
 */
class CourseModel(
    val id: Int,
    val name: String?,
    val thumbnail: String?,
    val buyDate: String?,
    val expiresAt: String?,
    val hasPermission: Int,
    val receiptUrl: String?
)
