/*
 * Checks both regular expressions of each InputRule: inputPattern must accept any partial entry a
 * person could still be typing, and fullMatchPattern must accept only a finished value. Each check
 * uses String.matches, so every pattern must match the whole text, not just part of it.
 */
package app.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputRuleTest {

    private static boolean typing(InputRule rule, String text) {
        return text.matches(rule.inputPattern);
    }

    private static boolean complete(InputRule rule, String text) {
        return text.matches(rule.fullMatchPattern);
    }

    @Test
    public void eachPrefixTypesAndOnlyTheFinishedValuePasses() {
        assertTrue(typing(InputRule.superPass, "123"));
        assertFalse(complete(InputRule.superPass, "123"));
        assertTrue(complete(InputRule.superPass, "123456"));
        assertFalse(typing(InputRule.superPass, "1234567"));

        assertTrue(typing(InputRule.amount, "12."));
        assertTrue(complete(InputRule.amount, "12.50"));
        assertFalse(typing(InputRule.amount, "12.505"));
        // An empty amount counts as complete, so a blank amount field passes the full check.
        assertTrue(complete(InputRule.amount, ""));

        assertTrue(complete(InputRule.expirydateMMYY, "1229"));
        assertFalse(complete(InputRule.expirydateMMYY, "1329"));
        assertTrue(complete(InputRule.ip, "127.0.0.1"));
        assertFalse(complete(InputRule.ip, "127.0.0."));
        assertTrue(complete(InputRule.Pan, "4111111111111111"));
        assertFalse(complete(InputRule.Pan, "41111111111"));
        assertFalse(complete(InputRule.notEmpty, "   "));
        assertTrue(complete(InputRule.TimeRange, "08:00-23:59"));
    }
}
