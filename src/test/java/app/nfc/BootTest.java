/*
 * Boots the application class named in the manifest under Robolectric. Then checks that start-up
 * has set the shared static instances and the ready flag. Also checks that the database holds the
 * seeded operators and that the terminal config holds its default string settings.
 */
package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarovik.tptp.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pay.controller.EventReporter;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void applicationFromTheManifestBootsTheTerminal() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        TerminalApp app = TerminalApp.instance;
        assertNotNull(app);
        // All three statics are set once start-up has finished, before any test code runs.
        assertTrue(TerminalApp.isReady);
        assertNotNull(EventReporter.instance);
        // the database is open: the default operators were seeded into it
        assertEquals(5, app.operatorManager.loadOperators(false).size());
        // default settings: admin password slot, TPDU, currency
        assertEquals("88888888", app.terminalConfig.strValues[8]);
        assertEquals("6006010000", app.terminalConfig.strValues[5]);
        assertEquals("840", app.terminalConfig.strValues[15]);
    }
}
