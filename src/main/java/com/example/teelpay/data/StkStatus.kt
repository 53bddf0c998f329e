/*
 * Maps STK push status text to the StkStatus enum and back. Reading upper-cases the text before
 * valueOf, and writing lower-cases the constant's name, so "Pending" reads as PENDING and is
 * written back as "pending".
 */
package com.example.teelpay.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

enum class StkStatus { INITIATED, PENDING, SUCCESS, FAILED, CANCELLED }

/** Reads "success", "Success" or "SUCCESS" alike; writes the lower-case form. */
object CaseInsensitiveStkStatusSerializer : KSerializer<StkStatus> {
    override val descriptor = PrimitiveSerialDescriptor("StkStatus", PrimitiveKind.STRING)

    /**
     * Text that names no constant, such as "done", makes valueOf throw IllegalArgumentException.
     */
    override fun deserialize(decoder: Decoder): StkStatus = StkStatus.valueOf(decoder.decodeString().uppercase())

    override fun serialize(encoder: Encoder, value: StkStatus) = encoder.encodeString(value.name.lowercase())
}
