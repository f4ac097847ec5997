package com.elsadex.x_half.shared.model

/**
 * The index equals the declaration order (Austria 0 through Other 51), so any insertion or
 * reordering must renumber every later entry.
 */
enum class Country(val index: Int) {
    Austria(0),
    Belgium(1),
    Bulgaria(2),
    Croatia(3),
    Cyprus(4),
    Czech(5),
    Denmark(6),
    Estonia(7),
    Finland(8),
    France(9),
    Germany(10),
    Greece(11),
    Hungary(12),
    Iceland(13),
    Ireland(14),
    Italy(15),
    Latvia(16),
    Liechtenstein(17),
    Lithuania(18),
    Luxembourg(19),
    Malta(20),
    Netherlands(21),
    Norway(22),
    Poland(23),
    Portugal(24),
    Romania(25),
    Slovakia(26),
    Slovenia(27),
    Spain(28),
    Sweden(29),
    Switzerland(30),
    Turkey(31),
    UK(32),
    RussianFederation(33),
    OtherEuropeanCountries(34),
    Canada(35),
    USA(36),
    LatinAmericanCountries(37),
    China(38),
    India(39),
    Indonesia(40),
    Japan(41),
    Korea(42),
    Malaysia(43),
    Philippines(44),
    Thailand(45),
    Vietnam(46),
    OtherAsianCountries(47),
    Australia(48),
    NewZealand(49),
    OtherOceanianCountries(50),
    Other(51);

    val isNotEuropean: Boolean
        get() = when (this) {
            Japan -> true
            else -> false
        }

    /**
     * Returns a lowercase two-letter code, or "x1" to "x4" and "xx" for the grouped and catch-all
     * entries, which are not real country codes.
     */
    fun toCountryCode(): String {
        return when (this) {
            Japan -> "jp"
            Austria -> "at"
            Belgium -> "be"
            Bulgaria -> "bg"
            Croatia -> "hr"
            Cyprus -> "cy"
            Czech -> "cz"
            Denmark -> "dk"
            Estonia -> "ee"
            Finland -> "fi"
            France -> "fr"
            Germany -> "de"
            Greece -> "gr"
            Hungary -> "hu"
            Iceland -> "is"
            Ireland -> "ie"
            Italy -> "it"
            Latvia -> "lv"
            Liechtenstein -> "li"
            Lithuania -> "lt"
            Luxembourg -> "lu"
            Malta -> "mt"
            Netherlands -> "nl"
            Norway -> "no"
            Poland -> "pl"
            Portugal -> "pt"
            Romania -> "ro"
            Slovakia -> "sk"
            Slovenia -> "si"
            Spain -> "es"
            Sweden -> "se"
            Switzerland -> "ch"
            Turkey -> "tr"
            UK -> "gb"
            RussianFederation -> "ru"
            OtherEuropeanCountries -> "x1"
            Canada -> "ca"
            USA -> "us"
            LatinAmericanCountries -> "x2"
            China -> "cn"
            India -> "in"
            Indonesia -> "id"
            Korea -> "kr"
            // Malaysia maps to "ml", not "my".
            Malaysia -> "ml"
            Philippines -> "ph"
            Thailand -> "th"
            Vietnam -> "vn"
            OtherAsianCountries -> "x3"
            Australia -> "au"
            NewZealand -> "nz"
            OtherOceanianCountries -> "x4"
            Other -> "xx"

        }
    }
}
