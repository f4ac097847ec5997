package viewmodel

/**
 * One picture of the film being transferred: its position in the film and its image, null until
 * it has arrived.
 */
data class TransmitImageEntity(val index: Int, val image: ByteArray?)
