package com.example.teelpay.data

/** Kenyan mobile operators, told apart by their number prefixes. */
enum class MobileProvider { SAFARICOM, AIRTEL, TELKOM, FAIBA, EQUITEL }

/**
 * A Kenyan mobile number as users type it ("0712 345 678", "+254712345678", "712345678",
 * "254-712-345-678") in its 12-digit form without "+", e.g. "254712345678"; null for anything else.
 */
fun normalizeKenyaMsisdn(input: String): String? {
    val compact = input.trim().filterNot { it == ' ' || it == '-' }.removePrefix("+")
    if (compact.isEmpty() || !compact.all { it.isDigit() }) return null
    val subscriber = when {
        compact.length == 12 && compact.startsWith("254") -> compact.substring(3)
        compact.length == 10 && compact.startsWith("0") -> compact.substring(1)
        compact.length == 9 -> compact
        else -> return null
    }
    return if (subscriber[0] == '7' || subscriber[0] == '1') "254$subscriber" else null
}

/** The operator of a Kenyan mobile number in any form normalizeKenyaMsisdn takes. */
fun detectProvider(number: String): MobileProvider? {
    val prefix = normalizeKenyaMsisdn(number)?.substring(3, 6)?.toInt() ?: return null
    return when (prefix) {
        in 700..729, in 740..743, 745, 746, 748, in 757..759, 768, 769, in 790..799, in 110..115 -> MobileProvider.SAFARICOM
        in 730..739, in 750..756, 762, in 780..789, in 100..102 -> MobileProvider.AIRTEL
        in 770..779 -> MobileProvider.TELKOM
        747 -> MobileProvider.FAIBA
        in 763..766 -> MobileProvider.EQUITEL
        else -> null
    }
}
