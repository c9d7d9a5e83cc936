/*
 * Looks currencies up by numeric code and by alphabetic code, the latter case-insensitively, and
 * formats minor units with each currency's separators.
 */
package app.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CurrencyCodesTest {

    @Test
    public void findsCurrenciesByNumericAndAlphaCode() {
        CurrencyCodes.CurrencyInfo usd = CurrencyCodes.findByNumericCode(840);
        assertEquals("USD", usd.alphaCode);
        assertSame(usd, CurrencyCodes.findByAlphaCode("usd"));
        // With two decimals, 123456789 becomes 1,234,567.89 and -5 becomes -0.05, keeping the
        // leading zero.
        assertEquals("1,234,567.89", usd.format(123456789));
        assertEquals("-0.05", usd.format(-5));
        // EUR groups with '.' and marks decimals with ','
        assertEquals("1.234,50", CurrencyCodes.findByAlphaCode("EUR").format(123450));
        // an unknown code gives the blank placeholder, not null
        CurrencyCodes.CurrencyInfo unknown = CurrencyCodes.findByNumericCode(1);
        // The placeholder is a real object with blank fields, yet getExponent still gives 2.
        assertEquals("", unknown.alphaCode);
        assertEquals(0, unknown.numericCode);
        assertEquals(2, unknown.getExponent());
    }
}
