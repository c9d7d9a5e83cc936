/*
 * Holds a nullable masked PAN and card unique id as one immutable value with value equality.
 */
package com.brarovik.tptp.service

data class AidlReferenceResponseCard(
    val maskedPan: String?,
    val cardUniqueId: String?
)
