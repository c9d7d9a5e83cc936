/*
 * Checks AmountFormatter's conversions between minor-unit longs and decimal text, along with PAN
 * masking and track-2 field extraction.
 */
package app.flags;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void formatsAndParsesAmountsWithTheirDecimals() {
        assertEquals("-123.45", AmountFormatter.formatAmount(2, -12345));
        assertEquals("0.05", AmountFormatter.formatAmount(2, 5));
        // With 0x80000002 the expected text keeps two decimals and adds thousands separators,
        // while plain 2 leaves -12345 ungrouped as -123.45.
        assertEquals("1,234,567.89", AmountFormatter.formatAmount(0x80000002, 123456789));
        assertEquals("1500", AmountFormatter.formatAmount(0, 1500));
        // only returns are grouped
        assertEquals("1234.56", AmountFormatter.formatAmountSigned(0x80000002, 123456, false));
        assertEquals("1,234.56", AmountFormatter.formatAmountSigned(2, 123456, true));

        // Parsing pads missing decimals, so 12.5 becomes 1250 and 12 becomes 1200.
        assertEquals(1250, AmountFormatter.parseAmount(2, "12.5"));
        assertEquals(1200, AmountFormatter.parseAmount(2, "12"));
        // digits past the currency's decimals are dropped
        assertEquals(1234, AmountFormatter.parseAmount(2, "12.349"));
        // the fraction of a negative amount counts against it
        assertEquals(-150, AmountFormatter.parseAmount(2, "-1.5"));
    }

    @Test
    public void masksPanAndReadsTrackTwo() {
        assertEquals("411111******1111", AmountFormatter.maskNumber("4111111111111111"));
        // The first six and last four PAN digits stay visible; after the separator the four expiry
        // digits stay and the rest is starred.
        assertEquals("411111******1111=2512***", AmountFormatter.maskNumber("4111111111111111=2512101"));
        String track2 = "4761739001010010=22122011143804400000";
        // Index 1 is the PAN before '=', 0 the four expiry digits after it and 2 the next three
        // digits; input without a separator gives an empty string.
        assertEquals("4761739001010010", AmountFormatter.extractTrackData(1, track2));
        assertEquals("2212", AmountFormatter.extractTrackData(0, track2));
        assertEquals("201", AmountFormatter.extractTrackData(2, track2));
        assertEquals("", AmountFormatter.extractTrackData(1, "no separator"));
        // a track that ends after the expiry has no service code
        assertEquals("", AmountFormatter.extractTrackData(2, "4111111111111111=2812"));
    }
}
