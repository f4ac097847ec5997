/*
 * Lists the supported countries and regional groupings, each with a fixed index, and maps each one
 * to a lowercase code through toCountryCode. isNotEuropean singles out only Japan. The top-level
 * countryEditionMap pairs every constant with a PairValue whose utilizationProtocol is 1 in all
 * entries and whose second argument is 1 or 2. A new constant needs both a when branch, which the
 * compiler enforces, and a map entry, which it does not.
 */
package com.elsadex.x_half.shared.model

/**
 * The index is stored explicitly and, as listed, equals each constant's ordinal, from Austria at 0
 * to Other at 51; inserting a constant mid-list without renumbering would make index and ordinal
 * disagree, and nothing checks that indices stay unique.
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

    /**
     * True only for Japan; every other constant, USA, China and Australia included, yields false,
     * so it does not line up with the 1 or 2 split in countryEditionMap, where Turkey gets 1 yet
     * reports false here.
     */
    val isNotEuropean: Boolean
        get() = when (this) {
            Japan -> true
            else -> false
        }

    /**
     * The when covers all 52 constants with no else branch, so it is exhaustive and adding a
     * constant breaks compilation until a code is added; branch order, with Japan first, has no
     * effect on the result.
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
            // Returns gb, not uk, for the United Kingdom.
            UK -> "gb"
            RussianFederation -> "ru"
            // Grouped regions return placeholder codes rather than country codes: x1 here, x2 for
            // LatinAmericanCountries, x3 for OtherAsianCountries, x4 for OtherOceanianCountries
            // and xx for Other.
            OtherEuropeanCountries -> "x1"
            Canada -> "ca"
            USA -> "us"
            LatinAmericanCountries -> "x2"
            China -> "cn"
            India -> "in"
            Indonesia -> "id"
            Korea -> "kr"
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

/**
 * Has one entry per constant, 52 in all, so a lookup by any current constant finds a value, though
 * get still returns a nullable type. The second argument is 2 for the 31 entries from Austria to
 * Switzerland plus UK, Australia and OtherEuropeanCountries, 34 in all, and 1 for the other 18,
 * such as Turkey and RussianFederation. mapOf keeps this listing order when iterated, not the
 * enum's declaration order.
 */
val countryEditionMap : Map<Country, PairValue> = mapOf(
    Country.Japan to PairValue(utilizationProtocol = 1, 1),
    Country.USA to PairValue(utilizationProtocol = 1, 1),
    Country.China to PairValue(utilizationProtocol = 1, 1),
    Country.Thailand to PairValue(utilizationProtocol = 1, 1),
    Country.Austria to PairValue(utilizationProtocol = 1, 2),
    Country.Belgium to PairValue(utilizationProtocol = 1, 2),
    Country.Bulgaria to PairValue(utilizationProtocol = 1, 2),
    Country.Croatia to PairValue(utilizationProtocol = 1, 2),
    Country.Cyprus to PairValue(utilizationProtocol = 1, 2),
    Country.Czech to PairValue(utilizationProtocol = 1, 2),
    Country.Denmark to PairValue(utilizationProtocol = 1, 2),
    Country.Estonia to PairValue(utilizationProtocol = 1, 2),
    Country.Finland to PairValue(utilizationProtocol = 1, 2),
    Country.France to PairValue(utilizationProtocol = 1, 2),
    Country.Germany to PairValue(utilizationProtocol = 1, 2),
    Country.Greece to PairValue(utilizationProtocol = 1, 2),
    Country.Hungary to PairValue(utilizationProtocol = 1, 2),
    Country.Iceland to PairValue(utilizationProtocol = 1, 2),
    Country.Ireland to PairValue(utilizationProtocol = 1, 2),
    Country.Italy to PairValue(utilizationProtocol = 1, 2),
    Country.Latvia to PairValue(utilizationProtocol = 1, 2),
    Country.Liechtenstein to PairValue(utilizationProtocol = 1, 2),
    Country.Lithuania to PairValue(utilizationProtocol = 1, 2),
    Country.Luxembourg to PairValue(utilizationProtocol = 1, 2),
    Country.Malta to PairValue(utilizationProtocol = 1, 2),
    Country.Netherlands to PairValue(utilizationProtocol = 1, 2),
    Country.Norway to PairValue(utilizationProtocol = 1, 2),
    Country.Poland to PairValue(utilizationProtocol = 1, 2),
    Country.Portugal to PairValue(utilizationProtocol = 1, 2),
    Country.Romania to PairValue(utilizationProtocol = 1, 2),
    Country.Slovakia to PairValue(utilizationProtocol = 1, 2),
    Country.Slovenia to PairValue(utilizationProtocol = 1, 2),
    Country.Spain to PairValue(utilizationProtocol = 1, 2),
    Country.Sweden to PairValue(utilizationProtocol = 1, 2),
    Country.Switzerland to PairValue(utilizationProtocol = 1, 2),
    Country.Turkey to PairValue(utilizationProtocol = 1, 1),
    Country.UK to PairValue(utilizationProtocol = 1, 2),
    Country.RussianFederation to PairValue(utilizationProtocol = 1, 1),
    Country.Canada to PairValue(utilizationProtocol = 1, 1),
    Country.India to PairValue(utilizationProtocol = 1, 1),
    Country.Indonesia to PairValue(utilizationProtocol = 1, 1),
    Country.Korea to PairValue(utilizationProtocol = 1, 1),
    Country.Malaysia to PairValue(utilizationProtocol = 1, 1),
    Country.Philippines to PairValue(utilizationProtocol = 1, 1),
    Country.Vietnam to PairValue(utilizationProtocol = 1, 1),
    Country.Australia to PairValue(utilizationProtocol = 1, 2),
    Country.NewZealand to PairValue(utilizationProtocol = 1, 1),
    Country.OtherEuropeanCountries to PairValue(utilizationProtocol = 1, 2),
    Country.LatinAmericanCountries to PairValue(utilizationProtocol = 1, 1),
    Country.OtherAsianCountries to PairValue(utilizationProtocol = 1, 1),
    Country.OtherOceanianCountries to PairValue(utilizationProtocol = 1, 1),
    Country.Other to PairValue(utilizationProtocol = 1, 1),
)
