package co.valmera.app.data.model.studentprofile.info

/** What a section shows below its rows; the sections shown so far have none. */
class SectionFooterData
