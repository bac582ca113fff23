/*
 * Holds one picker row, either a country or a letter header. All fields are mutable and nullable
 * except isHeader, which defaults to false.
 */
package co.valmera.app.data.model.signups

/**
 * A country of the country picker: its flag, name and dial code ("+91") with its two-letter code;
 * a letter header of the list (isHeader) carries its letter in countryname.
 */
class CountryResponse {
    var isHeader: Boolean = false
    var countryname: String? = null
    var countryISO: String? = null
    var countryFlag: String? = null
    var courtryCode: String? = null
}
