package com.belnotra.sysdk.entity

/**
 * A gift pack; card is the user's gift code, empty until it has been got.
 */
class GiftEntity(
    val id: Int,
    val pack_name: String,
    val pack_abstract: String,
    val pack_method: String,
    val pack_counts: Int,
    val pack_used_counts: Int,
    var card: String?
)
