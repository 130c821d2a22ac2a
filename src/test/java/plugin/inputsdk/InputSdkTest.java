/*
 * Tests 'plugin.inputsdk' and the annotation bridge behind it through Launcher. The mapping tests
 * add the key mapping 'jump' and the group 'move', bind them, and read the input map back from the
 * Play Games input mapping client of host.activity. Other tests check the Lua errors for bad calls
 * and how Java lists, maps and null arrive in Lua. They also check that the @SolarApi classes
 * nested here appear next to the module's own functions.
 */
package plugin.inputsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ansca.corona.Launcher;
import com.evdavik.solarbridge.annotations.Initialized;
import com.evdavik.solarbridge.annotations.SolarApi;
import com.evdavik.solarbridge.annotations.SolarApiCall;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputSdkTest {
    private final Launcher host = new Launcher();

    /** Two more @SolarApi classes, one named: the bridge registers both under the module. */
    @SolarApi("named")
    public static class NamedApi {
        private boolean initialized = true;

        @Initialized
        @SolarApiCall
        public boolean fromNamed() {
            return true;
        }

        @SolarApiCall
        public List<String> words(String text) {
            // Splitting "a b" on a space gives ["a", "b"], which arrives as a Lua array that
            // table.concat joins into "a|b".
            return Arrays.asList(text.split(" "));
        }

        @SolarApiCall
        public Map<Object, Object> entries() {
            // An integer key and a string key: in Lua, entries()[1] is "one" and entries().flag is
            // true.
            return Map.of(1, "one", "flag", true);
        }

        @SolarApiCall
        public String echo(String text) {
            // An empty text gives null, which reaches Lua as exactly one nil value, so select('#')
            // counts 1.
            return text.isEmpty() ? null : text;
        }
    }

    @SolarApi
    public static class UnnamedApi {
        @SolarApiCall
        public boolean fromUnnamed(boolean value) {
            // Negates its argument, so fromUnnamed(false) is true.
            return !value;
        }
    }

    /**
     * Initializes the module, keeps its key-code table, adds 'jump' with id 1 bound to the space
     * key's code and an empty fourth table, then groups it under 'move'.
     */
    private void setUp() {
        host.run("inputsdk = require('plugin.inputsdk'); inputsdk.initialize(); keys = inputsdk.getKeyEvents()"
                + "; inputsdk.addMapping('jump', 1, {keys.KEYCODE_SPACE}, {}); inputsdk.addMappingGroup('move', {'jump'})");
    }

    private String error(String call) {
        // pcall returns false and the message when the call raises, and select(2, ...) keeps the
        // message. If the call succeeds, nothing is left and eval gives null.
        return (String) host.eval("select(2, pcall(function() " + call + " end))");
    }

    @Test
    public void mappingsAreKeptAndBoundForThePcHost() {
        setUp();
        // Key codes come back from Lua as Double, so the Java int is widened before comparing.
        assertEquals((double) KeyEvent.KEYCODE_SPACE, host.eval("keys.KEYCODE_SPACE"));
        assertEquals((double) InputControls.MOUSE_RIGHT_CLICK, host.eval("inputsdk.getMouseActions().MOUSE_RIGHT_CLICK"));
        assertEquals(true, host.eval("inputsdk.hasMapping('jump') and inputsdk.hasMappingGroup('move')"));
        assertEquals(false, host.eval("inputsdk.hasMapping('run') or inputsdk.hasMappingGroup('fly')"));

        host.run("inputsdk.bindMappings()");
        // After binding, the provider's input map holds 'move' as its first group, with 'jump' as
        // that group's first action.
        InputGroup group = Input.getInputMappingClient(host.activity).getInputMappingProvider().onProvideInputMap().inputGroups().get(0);
        assertEquals("move", group.groupLabel());
        assertEquals("jump", group.inputActions().get(0).actionLabel());
        host.run("inputsdk.unbindMappings()");
        assertNull(Input.getInputMappingClient(host.activity).getInputMappingProvider());

        host.run("inputsdk.deleteMappingGroup('move'); inputsdk.deleteMapping('jump')");
        assertEquals(false, host.eval("inputsdk.hasMapping('jump') or inputsdk.hasMappingGroup('move')"));
    }

    @Test
    public void badCallsRaiseLuaErrors() throws Exception {
        // PluginApi's static initialized is cleared by reflection, so hasMapping runs before any
        // initialize regardless of earlier tests in the JVM.
        java.lang.reflect.Field initialized = PluginApi.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        host.run("inputsdk = require('plugin.inputsdk')");
        assertTrue(error("inputsdk.hasMapping('jump')").contains("Initialization required"));

        setUp();
        // An empty key list, a key code of -5, a group naming an unknown mapping and a missing
        // argument are each rejected with their own message.
        assertTrue(error("inputsdk.addMapping('x', 2, {}, {})").contains("must not be empty"));
        assertTrue(error("inputsdk.addMapping('x', 2, {-5}, {})").contains("Unknown key code"));
        assertTrue(error("inputsdk.addMappingGroup('g', {'nothing'})").contains("Could not find mapping"));
        assertTrue(error("inputsdk.hasMapping()").contains("Number of provided arguments"));
    }

    @Test
    public void returnedValuesReachLua() {
        host.run("m = require('plugin.inputsdk')");
        assertEquals("a|b", host.eval("table.concat(m.words('a b'), '|')"));
        assertEquals("one true", host.eval("m.entries()[1] .. ' ' .. tostring(m.entries().flag)"));
        assertEquals(true, host.eval("m.echo('x') == 'x' and select('#', m.echo('')) == 1 and m.echo('') == nil"));
    }

    @Test
    public void everyAnnotatedClassIsRegistered() {
        host.run("m = require('plugin.inputsdk')");
        // type(m.initialize) shows that the module's own functions stay registered next to the two
        // nested classes.
        assertEquals(true, host.eval("m.fromNamed() and m.fromUnnamed(false) and type(m.initialize) == 'function'"));
    }
}
