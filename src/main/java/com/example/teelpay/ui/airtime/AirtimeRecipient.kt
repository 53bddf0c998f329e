/*
 * Names the two airtime recipient choices, SELF and OTHER.
 */
package com.example.teelpay.ui.airtime

enum class AirtimeRecipient { SELF, OTHER }
