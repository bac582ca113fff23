package co.valmera.app.data.model.base

data class StudentBaseModel(val id: Int, val name: String?, val imageUrl: String?)
