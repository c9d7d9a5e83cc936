package app.util

/**
 * The card-reader type of the terminal model, by DeviceInfo.DeviceModel ordinal (HexCodec.mapCardType);
 * DEFAULT for models with no reader type of their own.
 */
enum class CardType {
    /**
     * No TYPE_5, TYPE_7 or TYPE_10, so ordinals differ from numbers: TYPE_8 has ordinal 7.
     */
    DEFAULT, TYPE_0, TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_6, TYPE_8, TYPE_9, TYPE_11
}
