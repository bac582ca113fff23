package co.valmera.app.data.model.studentprofile.info

/** What a section shows below its rows (SectionAdapter's footer); the backend sends none with its sections. */
class SectionFooterData
