/*
 * Turns one event into three JSON objects: clear-text device data, hashed parameters and encrypted
 * parameters, returned together as a DeviceParams. buildPayload reads optional environment
 * details, network data from session or scan events, device build, phone, app, SDK and battery
 * data, and timing values, in that order. Parameters that have a ParamName go through putByFormat,
 * which asks the ParamPolicy which formats apply and lets ParamFormatter produce each key and
 * value. All other entries go to the clear-text object through putValue, under key strings rebuilt
 * at run time by decodeChunks from byte arrays and step lists. buildEnvelope packs two strings
 * into a small JSON text that is used as the SDK version parameter.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.fp.sdk.corext.global.ParamFormat;
import ru.fp.sdk.corext.global.ParamName;

/**
 * Holds only static helpers and no state, so every call works only on the JSON objects passed in;
 * being abstract, it cannot be instantiated directly.
 */
public abstract class DeviceParamsBuilder {
    // Writes the value into the clear-text, hashed and encrypted objects according to the formats allowed for the parameter.
    public static final void putByFormat(ParamPolicy policy, JSONObject deviceDataJson, JSONObject hashedParamsJson, JSONObject paramsJson, ParamName param, String value) throws JSONException {
        EncodedParam formatted;
        String key;
        String formattedValue;
        // The policy map is keyed by ParamName; a null set means the parameter has no entry in the
        // policy at all.
        Set set = (Set) policy.formatsByParam.get(param);
        // With no policy entry the value goes to the clear-text object only. A set of
        // {FORMAT_HASHED} skips clear text and writes only the hashed object, and a set holding
        // all three formats writes to all three objects.
        if (set == null || set.contains(ParamFormat.FORMAT_CLEAR_TEXT)) {
            // Each formatter call gets a one-element format set, so the key and value written to
            // each object are produced for that single format and may differ from object to
            // object.
            formatted = ParamFormatter.formatParam(policy, param, value, SetsKt.setOf(ParamFormat.FORMAT_CLEAR_TEXT));
            key = formatted.key;
            formattedValue = formatted.value;
            // A null formatted value writes nothing for this format, so the parameter simply has
            // no entry in that object.
            if (formattedValue != null) {
                deviceDataJson.put(key, formattedValue);
            }
        }
        // Hashed and encrypted output, unlike clear text, happen only when the policy lists them
        // explicitly; a missing policy entry never produces them.
        if (set != null && set.contains(ParamFormat.FORMAT_HASHED)) {
            formatted = ParamFormatter.formatParam(policy, param, value, SetsKt.setOf(ParamFormat.FORMAT_HASHED));
            key = formatted.key;
            formattedValue = formatted.value;
            if (formattedValue != null) {
                hashedParamsJson.put(key, formattedValue);
            }
        }
        if (set != null && set.contains(ParamFormat.FORMAT_ENCRYPTED)) {
            formatted = ParamFormatter.formatParam(policy, param, value, SetsKt.setOf(ParamFormat.FORMAT_ENCRYPTED));
            key = formatted.key;
            formattedValue = formatted.value;
            if (formattedValue != null) {
                paramsJson.put(key, formattedValue);
            }
        }
    }

    // Collects the bytes picked by ChunkDecoder, advancing by each step in turn.
    private static ArrayList<Byte> decodeChunks(byte[] bytes, List steps) {
        // The resulting byte list is turned into a UTF-8 string by each caller, and the string
        // serves as a JSON key.
        ArrayList<Byte> result = new ArrayList<>();
        int index = 0;
        int step = 0;
        // ChunkDecoder.append takes the current byte, the output list and the current index, and
        // returns the index from which stepping continues; the loop ends once the index reaches or
        // passes the array length.
        while (index < bytes.length) {
            index = ChunkDecoder.append(bytes[index], result, index);
            // Steps are used one per pass in list order. Once they run out, only the index
            // returned by ChunkDecoder.append moves the loop forward.
            if (step < steps.size()) {
                // The list is raw and holds boxed Integers, hence the cast to Number before the
                // step is added.
                index += ((Number) steps.get(step)).intValue();
                step++;
            }
        }
        return result;
    }

    /**
     * Fills the three objects in a fixed order. Environment details are merged first, so any later
     * put under the same key replaces them. Only the encrypted object is dropped when empty, as
     * the return step shows.
     */
    public static final DeviceParams buildPayload(BaseEvent baseEvent, EnvironmentInfo environmentInfo, ParamPolicy policy) throws JSONException {
        JSONObject deviceDataJson = new JSONObject();
        JSONObject hashedParamsJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        // A null environmentInfo, or one without details, just skips the merge; the rest of the
        // payload is built as usual.
        EnvDetails details = environmentInfo != null ? environmentInfo.getDetails() : null;
        if (details != null) {
            JsonValues.merge(deviceDataJson, details);
        }
        // The SessionEvent and ScanEvent checks are independent. Their network handling is the
        // same, but only sessions add the boolean flag and the merged app state.
        if (baseEvent instanceof SessionEvent) {
            Boolean flag = ((SessionEvent) baseEvent).flag;
            if (flag != null) {
                // The key string is rebuilt by decodeChunks. The flag is stored as a JSON boolean
                // rather than as text, and a null flag writes nothing.
                deviceDataJson.put(new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{67, -113, -35, -15, 16, 97, 32, -39, 108, 105, 67, -94, -78, 108, -91, -52, -11, 30, 70, 111, -19, 111, -67, 20, -5, -47, 114, -63, 42, 119, -58, -15, 4, -99, 97, 15, 20, -79, 42, 114, 11, -17, -56, 107, 100, -73, -46, 105, 80, 2, 110, 110, 21, 10, 118, 103, 58, -25, -47}, CollectionsKt.listOf(new Integer[] { 4, 2, 4, 4, 2, 4, 2, 4, 4, 4, 2, 2, 4, 3 }))), Charsets.UTF_8), flag.booleanValue());
            }
            AppState appState = ((SessionEvent) baseEvent).appState;
            if (appState != null) {
                // AppStateMapper output is merged into the clear-text object, so its keys can
                // overwrite environment entries with the same name.
                JsonValues.merge(deviceDataJson, AppStateMapper.map(appState));
            }
            NetworkInfo network = ((SessionEvent) baseEvent).network;
            if (network != null) {
                // BSSID and MAC address are written whenever Wi-Fi data exists, even if its
                // capabilities are missing.
                WifiInfo wifiInfo = network.wifi;
                if (wifiInfo != null) {
                    String bssid = wifiInfo.bssid;
                    JSONObject json = deviceDataJson;
                    JSONObject json2 = hashedParamsJson;
                    JSONObject json3 = paramsJson;
                    putByFormat(policy, json, json2, json3, ParamName.PARAM_WIFI_BSSID, bssid);
                    putByFormat(policy, json, json2, json3, ParamName.PARAM_WIFI_MAC_ADDRESS, wifiInfo.macAddress);
                    // The Unit assignments here and below have no effect on the payload.
                    Unit unit = Unit.INSTANCE;
                }
                // network.wifi is read a second time; capabilities and SSID are written only when
                // both the Wi-Fi object and its capabilities are non-null.
                WifiInfo wifi = network.wifi;
                if (wifi != null) {
                    WifiCapabilities capabilities = wifi.capabilities;
                    if (capabilities != null) {
                        String capabilityValue = capabilities.capabilities;
                        JSONObject json4 = deviceDataJson;
                        JSONObject json5 = hashedParamsJson;
                        JSONObject json6 = paramsJson;
                        putByFormat(policy, json4, json5, json6, ParamName.PARAM_WIFI_CAPABILITIES, capabilityValue);
                        putByFormat(policy, json4, json5, json6, ParamName.PARAM_WIFI_SSID, capabilities.ssid);
                        Unit unit2 = Unit.INSTANCE;
                    }
                }
                SimInfo simInfo = network.sim;
                if (simInfo != null) {
                    // Uses the same byte array and steps as the scan branch, so SIM details land
                    // under the same key for both event types.
                    String DECODED_STRING = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{67, 105, 91, -121, -49, 97, -90, -47, 100, -14, 108, 16, -68, -103, -89, 108, -26, 108, -48, 57, 65, -10, 12, -77, -67, 99, -96, -96, 30, 100, 116, -37, -17, -114, 105, -43, 90, -86, -22, 118, 14, 17, 101, 12, 119, 51, -110}, CollectionsKt.listOf(new Integer[] { 4, 4, 4, 4, 4, 4, 3, 4, 2, 4 }))), Charsets.UTF_8);
                    // JsonValues.toValue converts the details object before it is stored as clear
                    // text.
                    putValue(deviceDataJson, DECODED_STRING, JsonValues.toValue(simInfo.details));
                    String DECODED_STRING_2 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{65, -51, 42, -120, -115, 117, -29, 99, -116, 100, 25, 117, 113, 113, 105, 70, 0, 111, -90, -128, 77, -7, -13, -117, 111, -99, 122, 100, -38, 119, 1, 116, 101, 73, 113, -45}, CollectionsKt.listOf(new Integer[] { 4, 3, 4, 2, 2, 3, 2, 4, 3 }))), Charsets.UTF_8);
                    Integer count = simInfo.count;
                    // The SIM count is stored as a string, not a JSON number. A null count passes
                    // null to putValue, which leaves no entry under that key.
                    putValue(deviceDataJson, DECODED_STRING_2, count != null ? count.toString() : null);
                    Unit unit2 = Unit.INSTANCE;
                }
                SimFlag simFlag = network.simFlag;
                if (simFlag != null) {
                    // The primitive enabled flag is boxed and converted through
                    // JsonValues.toValue, so it is always present when SIM flag data exists.
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 33, -70, 101, -16, 6, 0, -62, 98, -116, 59, 117, -93, -32, -84, 19, 103, 11, -70, 51, 75, 103, -4, -106, 20, 101, 70, -32, 63, 114, 102, 24, -92, 67, -27, -71, 86, -13, 111, 117, 8, 110, -86, -90, -49, -83, 110, 110, 37, 101, -21, -79, 99, -50, 45, 116, 94, 78, -18, 101, 90, -62, 62, 28, 100, -72, 17}, CollectionsKt.listOf(new Integer[] { 2, 4, 2, 4, 4, 3, 3, 3, 4, 2, 4, 2, 2, 2, 3, 4, 2 }))), Charsets.UTF_8), JsonValues.toValue(Boolean.valueOf(simFlag.enabled)));
                    Unit unit3 = Unit.INSTANCE;
                }
                SmsInfo sms = network.sms;
                if (sms != null) {
                    // Only the default SMS app name goes through the policy; the SMS details,
                    // settings and state that follow are always clear text.
                    putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_DEFAULT_SMS_APP, sms.defaultSmsApp);
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{78, 42, 115, 94, 83, 111, 107, 89, -127, 110, -123, 90, 77, 76, 106, 97, -106, 38, -53, -83, 114, 50, 21, -92, 17, 107, -31, 83, -110, 23, 101, 21, 73, 40, 116, 72, -79, 65, 73, 109, 112, 115, 16, 112, 97, 88, -94, 93, 115, -100, -4, 4, 69, 120, -37, 110, -82, 120, 34, 97, 94, -14, 98, 13, -80, -66, 70, 108, 17, 63, -71, 101, 55, -91, 108, 100, -48, 55}, CollectionsKt.listOf(new Integer[] { 4, 3, 2, 2, 4, 4, 4, 3, 2, 2, 2, 4, 3, 2, 3, 2, 4, 3, 3, 2 }))), Charsets.UTF_8), JsonValues.toValue(sms.details));
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, -32, 86, 81, 101, 86, 66, -29, 117, 118, -26, -35, 17, 101, 122, -114, 80, 108, -100, 38, 111, 45, -66, -128, 32, 112, -34, -90, -1, 74, 101, -33, 97, -21, -75, 114, 121, -77, -106, 77, 11, -57, -7, 111, -111, 34, 107, 77, 100, 94, -87, 101, -118, -109, 66, 69, 80, -128, 87, -103, 110, -85, 68, 8, 117, 97, -82, 0, -34, 124, 98, -83, 46, 108, -50, 35, 3, 97, 101, -44, -36, 125, -6, 100, -16, -91}, CollectionsKt.listOf(new Integer[] { 3, 4, 3, 3, 2, 4, 4, 4, 3, 3, 4, 2, 3, 4, 4, 4, 2, 4, 4, 2 }))), Charsets.UTF_8), JsonValues.toValue(sms.settings));
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{73, 7, -22, 115, -30, 76, -113, 68, -73, -7, -99, -121, 101, -6, 97, 118, 106, -30, -121, -27, 105, 46, -61, -72, 99, -54, -127, 21, -58, 101, 16, 1, -26, 83, -111, -66, 108, -50, 101, -55, 15, 23, -81, 99, -58, -79, 117, 67, 74, 103, 114, 4, -22, -68, -56, 101, -64, 2, 7, -92, 100, -49, 34, -29}, CollectionsKt.listOf(new Integer[] { 2, 3, 4, 2, 4, 3, 4, 3, 4, 4, 2, 3, 4, 4, 3 }))), Charsets.UTF_8), JsonValues.toValue(sms.state));
                    Unit unit4 = Unit.INSTANCE;
                }
            }
        }
        // Mirrors the session network block with identical key bytes and parameter names. A change
        // to either block has to be made in both, or the two event types will produce different
        // keys.
        if (baseEvent instanceof ScanEvent) {
            NetworkInfo network2 = ((ScanEvent) baseEvent).network;
            if (network2 != null) {
                WifiInfo wifi2 = network2.wifi;
                if (wifi2 != null) {
                    String bssid2 = wifi2.bssid;
                    JSONObject json7 = deviceDataJson;
                    JSONObject json8 = hashedParamsJson;
                    JSONObject json9 = paramsJson;
                    // Same Wi-Fi parameters as the session branch, so the policy treats them alike
                    // for both event types.
                    putByFormat(policy, json7, json8, json9, ParamName.PARAM_WIFI_BSSID, bssid2);
                    putByFormat(policy, json7, json8, json9, ParamName.PARAM_WIFI_MAC_ADDRESS, wifi2.macAddress);
                    Unit unit5 = Unit.INSTANCE;
                }
                WifiInfo wifi3 = network2.wifi;
                if (wifi3 != null) {
                    WifiCapabilities capabilities2 = wifi3.capabilities;
                    if (capabilities2 != null) {
                        String capabilityValue2 = capabilities2.capabilities;
                        JSONObject json10 = deviceDataJson;
                        JSONObject json11 = hashedParamsJson;
                        JSONObject json12 = paramsJson;
                        putByFormat(policy, json10, json11, json12, ParamName.PARAM_WIFI_CAPABILITIES, capabilityValue2);
                        putByFormat(policy, json10, json11, json12, ParamName.PARAM_WIFI_SSID, capabilities2.ssid);
                        Unit unit6 = Unit.INSTANCE;
                    }
                }
                SimInfo simInfo2 = network2.sim;
                if (simInfo2 != null) {
                    // Same decoded key as in the session branch, so consumers see SIM details in
                    // one place whichever event carried them.
                    String DECODED_STRING3 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{67, 105, 91, -121, -49, 97, -90, -47, 100, -14, 108, 16, -68, -103, -89, 108, -26, 108, -48, 57, 65, -10, 12, -77, -67, 99, -96, -96, 30, 100, 116, -37, -17, -114, 105, -43, 90, -86, -22, 118, 14, 17, 101, 12, 119, 51, -110}, CollectionsKt.listOf(new Integer[] { 4, 4, 4, 4, 4, 4, 3, 4, 2, 4 }))), Charsets.UTF_8);
                    putValue(deviceDataJson, DECODED_STRING3, JsonValues.toValue(simInfo2.details));
                    String DECODED_STRING_2b = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{65, -51, 42, -120, -115, 117, -29, 99, -116, 100, 25, 117, 113, 113, 105, 70, 0, 111, -90, -128, 77, -7, -13, -117, 111, -99, 122, 100, -38, 119, 1, 116, 101, 73, 113, -45}, CollectionsKt.listOf(new Integer[] { 4, 3, 4, 2, 2, 3, 2, 4, 3 }))), Charsets.UTF_8);
                    Integer count2 = simInfo2.count;
                    // As in the session branch, the count becomes a string, or writes nothing when
                    // null.
                    putValue(deviceDataJson, DECODED_STRING_2b, count2 != null ? count2.toString() : null);
                    Unit unit7 = Unit.INSTANCE;
                }
                SimFlag simFlag2 = network2.simFlag;
                if (simFlag2 != null) {
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 33, -70, 101, -16, 6, 0, -62, 98, -116, 59, 117, -93, -32, -84, 19, 103, 11, -70, 51, 75, 103, -4, -106, 20, 101, 70, -32, 63, 114, 102, 24, -92, 67, -27, -71, 86, -13, 111, 117, 8, 110, -86, -90, -49, -83, 110, 110, 37, 101, -21, -79, 99, -50, 45, 116, 94, 78, -18, 101, 90, -62, 62, 28, 100, -72, 17}, CollectionsKt.listOf(new Integer[] { 2, 4, 2, 4, 4, 3, 3, 3, 4, 2, 4, 2, 2, 2, 3, 4, 2 }))), Charsets.UTF_8), JsonValues.toValue(Boolean.valueOf(simFlag2.enabled)));
                    Unit unit8 = Unit.INSTANCE;
                }
                SmsInfo sms2 = network2.sms;
                if (sms2 != null) {
                    // The default SMS app is again the only SMS value subject to the policy's
                    // format rules.
                    putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_DEFAULT_SMS_APP, sms2.defaultSmsApp);
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{78, 42, 115, 94, 83, 111, 107, 89, -127, 110, -123, 90, 77, 76, 106, 97, -106, 38, -53, -83, 114, 50, 21, -92, 17, 107, -31, 83, -110, 23, 101, 21, 73, 40, 116, 72, -79, 65, 73, 109, 112, 115, 16, 112, 97, 88, -94, 93, 115, -100, -4, 4, 69, 120, -37, 110, -82, 120, 34, 97, 94, -14, 98, 13, -80, -66, 70, 108, 17, 63, -71, 101, 55, -91, 108, 100, -48, 55}, CollectionsKt.listOf(new Integer[] { 4, 3, 2, 2, 4, 4, 4, 3, 2, 2, 2, 4, 3, 2, 3, 2, 4, 3, 3, 2 }))), Charsets.UTF_8), JsonValues.toValue(sms2.details));
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, -32, 86, 81, 101, 86, 66, -29, 117, 118, -26, -35, 17, 101, 122, -114, 80, 108, -100, 38, 111, 45, -66, -128, 32, 112, -34, -90, -1, 74, 101, -33, 97, -21, -75, 114, 121, -77, -106, 77, 11, -57, -7, 111, -111, 34, 107, 77, 100, 94, -87, 101, -118, -109, 66, 69, 80, -128, 87, -103, 110, -85, 68, 8, 117, 97, -82, 0, -34, 124, 98, -83, 46, 108, -50, 35, 3, 97, 101, -44, -36, 125, -6, 100, -16, -91}, CollectionsKt.listOf(new Integer[] { 3, 4, 3, 3, 2, 4, 4, 4, 3, 3, 4, 2, 3, 4, 4, 4, 2, 4, 4, 2 }))), Charsets.UTF_8), JsonValues.toValue(sms2.settings));
                    putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{73, 7, -22, 115, -30, 76, -113, 68, -73, -7, -99, -121, 101, -6, 97, 118, 106, -30, -121, -27, 105, 46, -61, -72, 99, -54, -127, 21, -58, 101, 16, 1, -26, 83, -111, -66, 108, -50, 101, -55, 15, 23, -81, 99, -58, -79, 117, 67, 74, 103, 114, 4, -22, -68, -56, 101, -64, 2, 7, -92, 100, -49, 34, -29}, CollectionsKt.listOf(new Integer[] { 2, 3, 4, 2, 4, 3, 4, 3, 4, 4, 2, 3, 4, 4, 3 }))), Charsets.UTF_8), JsonValues.toValue(sms2.state));
                    Unit unit9 = Unit.INSTANCE;
                }
            }
        }
        // Device info is optional; when it is null, only the timing parameters are added after the
        // network data.
        DeviceInfo info = baseEvent.getDeviceInfo();
        if (info != null) {
            // getBuildInfo() is dereferenced without a null check, so it must return a value
            // whenever device info is present.
            BuildInfo build = info.getBuildInfo();
            String DECODED_STRING_4 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{65, 40, 90, -74, 41, 110, -56, -32, 100, -37, -68, 114, -21, 120, 20, 73, 111, -6, 106, 41, -88, 105, -109, -12, 17, 100, -44, 48, 76, -19, 83, 48, -75, 68, 125, -24, -128, 75, 125, -52}, CollectionsKt.listOf(new Integer[] { 4, 2, 2, 4, 4, 3, 4, 2, 3, 2 }))), Charsets.UTF_8);
            Integer versionNumber = build.getVersionNumber();
            // The version number is stored as its decimal string, for example 33 becomes "33", and
            // null writes nothing.
            putValue(deviceDataJson, DECODED_STRING_4, versionNumber != null ? versionNumber.toString() : null);
            putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{65, -77, 50, 59, -48, 110, -57, 76, 100, -95, 10, -84, 114, -101, 37, 111, 19, 76, 105, 120, -4, -98, 100, 55, 85, 104, 82, -19, -84, 116, 101, 49, -46, 24, 108, -127, -123, 101, 13, 20, 97, -102, 27, 115, -73, 121, 101, -119, -118, 21}, CollectionsKt.listOf(new Integer[] { 4, 2, 3, 2, 2, 3, 3, 3, 3, 2, 2, 2, 2, 3 }))), Charsets.UTF_8), build.getVersionName());
            putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{87, 4, 24, 105, -52, 98, 100, 79, 114, -68, 104, 101, -118, -33, -31, 118, -43, -72, -51, 105, 29, 93, 81, 110, 28, 55, -104, -118, 101, 116, -37, 0, 68, 24, 1, -69, 101, 85, 102, -120, 118, 24, -89, -25, 105, 65, -40, 72, 99, -111, 118, -91, -25, 101, 21, 84, 73, 23, 0, -33, 68, 95, -96, -82, -118}, CollectionsKt.listOf(new Integer[] { 2, 2, 4, 3, 3, 3, 4, 3, 3, 3, 3, 3, 4, 2, 3, 4 }))), Charsets.UTF_8), build.getVersionDetails());
            // Android ID and serial go through putByFormat, so the policy decides whether they
            // appear in clear text, hashed or encrypted form.
            putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_ANDROID_ID, build.getAndroidId());
            putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_SERIAL, build.getSerial());
            Unit unit10 = Unit.INSTANCE;
            PhoneInfo phone = info.getPhoneInfo();
            if (phone != null) {
                // Every phone property in this run goes through the policy, one ParamName each, so
                // the policy can hide or transform any of them on its own.
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_BRAND, phone.getBrand());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_BOOTLOADER, phone.getBootloader());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_BOARD, phone.getBoard());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_DEVICE, phone.getDevice());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_DISPLAY, phone.getDisplay());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_FINGERPRINT, phone.getFingerprint());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_CPU_HARDWARE, phone.getHardware());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_HOST, phone.getHost());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_ID, phone.getId());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_MANUFACTURER_MODEL, phone.getManufacturerModel());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_PRODUCT, phone.getProduct());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_RADIO, phone.getRadio());
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_PHONE_SERIAL, phone.getSerial());
                String DECODED_STRING_5 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 26, -86, -108, 101, -69, 48, 118, -21, -79, -118, 115, 105, 17, 54, -77, 99, 39, 102, -102, 101, 95, -55, 69, -56, 43, 110, -66, 19, 46, 99, -119, -107, 114, 49, -1, -36, 50, 121, -28, -13, 112, -77, 60, -15, 116, -21, 44, 101, 39, -21, 83, 45, 100, -122, -62}, CollectionsKt.listOf(new Integer[] { 3, 2, 4, 3, 3, 2, 2, 3, 2, 4, 2, 3, 2, 4, 2 }))), Charsets.UTF_8);
                Boolean systemFlag = phone.getSystemFlag();
                // The system flag is stored as a JSON boolean; a null flag leaves the key absent.
                putValue(deviceDataJson, DECODED_STRING_5, systemFlag);
                ArrayList existingFiles = phone.getExistingFiles();
                // putByFormat needs a String, so the file list becomes a JSONArray and then passes
                // through JsonValues.toValue before formatting; a null list passes toValue(null)
                // instead.
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_FILES_EXISTS, JsonValues.toValue(existingFiles != null ? toJsonArray(existingFiles) : null));
                Integer bootCount = phone.getBootCount();
                // The boot count is turned into a string first because the policy path only
                // accepts strings; null passes through as null.
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_BOOT_COUNT, bootCount != null ? bootCount.toString() : null);
                String DECODED_STRING_6 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, -42, 80, -50, 101, -48, 72, -44, -91, 102, -12, 68, -57, -83, 97, 72, -57, 117, -116, -82, 5, 108, 86, 8, 116, -89, 36, -34, 76, 95, -83, 72, -69, 111, 103, -47, -57, 2, 99, 49, 32, 97, -29, 97, -84, 81, 108, -65, -2, 101, 125, -65, -115}, CollectionsKt.listOf(new Integer[] { 3, 4, 4, 2, 3, 2, 3, 4, 4, 2, 4, 2, 3 }))), Charsets.UTF_8);
                // Tags, type, user, locale, time zone and build time bypass the policy and are
                // always written as clear text under decoded keys.
                putValue(deviceDataJson, DECODED_STRING_6, phone.getTags());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{67, -84, -78, 14, -28, 117, 62, 27, 114, 45, -13, -116, 114, 114, 118, -124, 79, 37, 101, -38, 79, 110, 30, -13, -92, -27, 116, -38, -91, 76, -58, 97, -118, 13, 111, -6, 66, -72, 99, 11, -10, -69, 94, 97, -115, -128, 108, -54, 120, 101, 42, -117, -3, -100}, CollectionsKt.listOf(new Integer[] { 4, 2, 4, 4, 2, 4, 2, 4, 3, 4, 2, 2, 4 }))), Charsets.UTF_8), phone.getType());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{84, -1, 66, -1, -43, 111, -16, 1, 39, 116, -100, -78, 77, 97, -82, -98, -94, -117, 108, 46, -123, -54, 83, 31, 64, -19, 120, 112, -16, -107, 97, 36, -87, -75, 99, -74, 102, -47, 101, 61, -115, 73, 48, -124, 52, 110, 76, 28, -51, 116, -119, -120, 56, -51, 101, 108, -22, 114, -29, -78, -112, 110, -14, -88, 62, 97, -76, -62, 120, 108, -74, -21, 71}, CollectionsKt.listOf(new Integer[] { 4, 3, 3, 4, 3, 4, 2, 3, 3, 2, 3, 3, 4, 2, 3, 3, 3, 3 }))), Charsets.UTF_8), phone.getUser());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{70, -119, 92, 114, 6, -75, -127, 101, 66, -65, -9, 101, -127, -47, 83, 25, 47, 61, 112, -48, -101, 97, -89, 103, 99, -115, -40, 83, 101, -97, 103, 8, 73, 83, 124, 8, -72, 110, -43, 68, 34, 19, 116, 116, -99, 101, -23, 87, 114, -6, -30, 110, -62, -110, 97, 87, 49, -20, 108, -102, -91}, CollectionsKt.listOf(new Integer[] { 2, 3, 3, 2, 3, 2, 2, 3, 3, 4, 4, 2, 2, 2, 2, 3, 2 }))), Charsets.UTF_8), phone.getLocale());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{84, 4, 42, 38, 111, 49, -99, 116, -91, -8, 97, 120, 10, -78, 67, 108, -11, 26, -96, 73, 83, -7, 95, 4, 112, -105, 49, 87, -5, 97, 10, -29, 99, 111, -82, -58, 101, 92, -105, 16, 69, -85, 5, 96, 1, 120, -93, -120, -35, -86, 116, 81, 58, 31, 101, -77, 125, 114, 9, 55, 51, -56, 110, 17, 117, 97, 52, -66, 108, 114, -87, -34, 102}, CollectionsKt.listOf(new Integer[] { 3, 2, 2, 4, 4, 3, 4, 2, 3, 3, 4, 4, 3, 2, 4, 2, 2, 4 }))), Charsets.UTF_8), phone.getTimeZone());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{70, 110, -114, -83, -28, 114, -45, -45, 101, -5, -86, 92, 101, 17, -3, -15, 83, 69, 13, 112, 86, -31, 90, 47, 97, 110, -122, 105, 99, 70, 79, 120, 101, 99, 121, 69, 87, -56, -17, 123, 120, -36, 0, -118, 116, -55, -120, -85, 101, -62, 93, 2, -16, 114, -31, 109, 110, 44, -2, 97, -104, -68, 104, 108, -39, -123, 24}, CollectionsKt.listOf(new Integer[] { 4, 2, 3, 3, 2, 4, 3, 3, 2, 4, 3, 3, 4, 2, 2, 3, 3 }))), Charsets.UTF_8), phone.getBuildTime());
                Unit unit11 = Unit.INSTANCE;
            }
            AppInfo app = info.getAppInfo();
            if (app != null) {
                // The app version is sent raw under PARAM_APP_VERSION, and again inside the
                // envelope built for PARAM_SDK_VERSION.
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_APP_VERSION, app.version);
                // The SDK version parameter is not the raw SDK version. buildEnvelope returns a
                // JSON string pairing the app version with the SDK version, and that whole string
                // is then formatted by the policy.
                putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_SDK_VERSION, buildEnvelope(app.version, app.getSdkVersion()));
                Unit unit12 = Unit.INSTANCE;
            }
            SdkInfo sdk = info.getSdkInfo();
            if (sdk != null) {
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, -95, 68, 105, 124, -39, -32, 115, 37, 62, 112, -3, 87, 108, -74, 118, 10, -96, 97, -120, -89, 121, 96, -56, 86, 72, 92, -87, 101, 78, -76, -21, -108, 105, -113, 38, 99, 103, 79, -75, 104, -76, 10, 116, 83, 0, -13}, CollectionsKt.listOf(new Integer[] { 2, 3, 2, 2, 4, 2, 3, 2, 4, 3, 2, 2, 3 }))), Charsets.UTF_8), sdk.getName());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 108, 34, 105, 11, -22, -73, 115, 25, 52, 29, 12, 112, -43, 85, 24, 108, -12, 59, -109, 97, -58, 33, -33, 121, 118, -49, -25, -48, 87, -29, -106, 80, -56, 105, -65, 115, 46, -66, 100, 11, 116, 73, 116, -27, -34, 104, 50, 118, 59}, CollectionsKt.listOf(new Integer[] { 2, 3, 4, 3, 3, 3, 4, 4, 4, 3, 2, 3 }))), Charsets.UTF_8), sdk.getVersion());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 36, 98, -114, 97, 105, -46, 71, -106, 115, 11, -3, 117, 15, 112, -115, -31, -37, 108, -53, -74, 6, 97, 76, -30, 121, 60, 45, 68, 25, 3, -53, -35, 101, 35, 57, 110, -8, 94, -106, 115, -12, -55, 105, 15, 114, 105, -83, 116, -119, 68, 11, 121, 98, -100}, CollectionsKt.listOf(new Integer[] { 4, 3, 4, 3, 3, 2, 2, 4, 2, 3, 2, 4, 3, 2 }))), Charsets.UTF_8), sdk.getVendor());
                String DECODED_STRING_7 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 14, -49, 105, -107, -12, 115, 26, 109, 112, -4, -61, -105, 45, 108, -107, -63, -52, 97, 124, -75, 121, 14, -20, 4, 68, -72, -53, -4, 101, -21, -60, 110, 22, 10, 110, 115, 1, -68, -94, 105, -33, -103, 60, 116, 75, -46, -52, -99, 121, 68, -49, -52, 68, -88, -50, 90, -126, 112, 45, -101, -68, 105, 7, -92, -50, -108}, CollectionsKt.listOf(new Integer[] { 2, 2, 2, 4, 3, 2, 3, 3, 2, 3, 3, 3, 4, 3, 4, 3, 4 }))), Charsets.UTF_8);
                Integer level = sdk.getLevel();
                // The level is stored as its Integer object, so it appears as a JSON number, or
                // not at all when null.
                putValue(deviceDataJson, DECODED_STRING_7, level);
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, -64, 70, -26, 105, 109, 30, 85, 115, -81, -100, 112, -124, -54, 106, 108, 104, -77, 115, 97, -37, 58, 15, 121, 25, 97, 33, 83, -125, -66, 99, 31, 100, 97, -93, 0, -31, 108, 109, -54, 59, 55, 101, -107, -62, 58, 100, -7, 85, 68, -34, 17, -117, 101, -22, 46, 110, 70, -127, -95, 115, -59, 40, 113, 105, -29, -81, 116, -76, -50, 99, 121, 114, 62, -72, 60}, CollectionsKt.listOf(new Integer[] { 3, 3, 2, 3, 3, 3, 3, 2, 2, 3, 4, 3, 2, 3, 2, 3, 3, 2, 3, 4 }))), Charsets.UTF_8), sdk.getScale());
                String DECODED_STRING_8 = new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 95, 27, 62, 105, -29, 94, -55, 115, -33, 127, -16, 112, 68, 68, 108, -54, 122, -51, 76, 97, -90, 85, -23, -27, 121, -34, 16, 88, 107, 78, 68, -49, 95, -96, 80, -35, 88, -99, 73, -82, 115, 88, -87}, CollectionsKt.listOf(new Integer[] { 3, 3, 3, 2, 4, 4, 2, 2, 3, 3, 4 }))), Charsets.UTF_8);
                putValue(deviceDataJson, DECODED_STRING_8, sdk.getDescription());
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{68, 116, 9, -65, 105, -90, 113, 115, 114, 17, 112, -40, -9, 19, 108, -18, 45, -113, -99, 97, -84, 107, 121, -119, 47, 6, -100, 89, 67, -92, -2, 68, 80, -64, 80, 6, -62, -84, 73, 37, -12, 10}, CollectionsKt.listOf(new Integer[] { 3, 2, 2, 3, 4, 2, 4, 3, 2, 3, 3 }))), Charsets.UTF_8), sdk.getType());
                Unit unit13 = Unit.INSTANCE;
            }
            BatteryInfo battery = info.getBatteryInfo();
            if (battery != null) {
                // The battery status is the only battery value added, as clear text under a
                // decoded key.
                putValue(deviceDataJson, new String(CollectionsKt.toByteArray(decodeChunks(new byte[]{83, -44, 4, 91, 69, 121, 61, 78, 76, -72, -77, 3, 105, 1, -60, 110, 28, 113, 117, 64, 51, -11, 104, 120, 125, 95, 83, 100, -34, -6, 116, -1, 99, 53, -33, 97, -101, -113, 116, 83, 8, 73, 101, -120, 5}, CollectionsKt.listOf(new Integer[] { 3, 3, 3, 2, 2, 4, 2, 3, 4, 2, 3, 2 }))), Charsets.UTF_8), battery.getStatus());
                Unit unit14 = Unit.INSTANCE;
            }
            Unit unit15 = Unit.INSTANCE;
        }
        // getTimeInfo() is not null-checked, so every event passed in must carry time info.
        TimeInfo time = baseEvent.getTimeInfo();
        // The three timing values are always passed through putByFormat as decimal strings, so
        // with no policy entry they appear in clear text on every payload.
        putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_UPTIME_MILLIS, Long.valueOf(time.getUptimeMillis()).toString());
        putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_REALTIME_ELAPSED_NANOS, Long.valueOf(time.getElapsedRealtimeNanos()).toString());
        putByFormat(policy, deviceDataJson, hashedParamsJson, paramsJson, ParamName.PARAM_TIMESTAMP_MILLIS, Long.valueOf(time.getTimestampMillis()).toString());
        // The clear-text and hashed objects are always passed, even when empty, while an empty
        // encrypted object becomes null.
        DeviceParams deviceParams = new DeviceParams(deviceDataJson, hashedParamsJson, paramsJson.length() > 0 ? paramsJson : null);
        return deviceParams;
    }

    /**
     * Builds a JSON object with two entries whose keys are rebuilt by StepDecoder: the first maps
     * to certificate and the second to signature. The object is returned as its compact string
     * form.
     */
    public static final String buildEnvelope(String certificate, String signature) {
        byte[] firstKeyBytes = {112, 111, 5, 78};
        List firstSteps = CollectionsKt.listOf(Integer.valueOf(3));
        ArrayList<Byte> firstKey = new ArrayList<>();
        int index = 0;
        int step = 0;
        // Same stepping scheme as decodeChunks but through StepDecoder, with an extra argument of
        // 1. The single step 3 is added after the first byte; after that only StepDecoder.append
        // moves the index, until it reaches the array length of 4.
        while (index < 4) {
            index = StepDecoder.append(firstKeyBytes[index], firstKey, index, 1);
            if (step < firstSteps.size()) {
                index += ((Number) firstSteps.get(step)).intValue();
                step++;
            }
        }
        // The first decoded key is paired with the certificate argument, which buildPayload fills
        // with the app version.
        Pair pair = TuplesKt.to(new String(CollectionsKt.toByteArray(firstKey), Charsets.UTF_8), certificate);
        byte[] secondKeyBytes = {45, -39, -31, 104, 125, -30, -24, -34};
        List secondSteps = CollectionsKt.listOf(new Integer[] { 2, 4 });
        ArrayList<Byte> secondKey = new ArrayList<>();
        int index2 = 0;
        int step2 = 0;
        // Walks the eight-byte array with steps 2 then 4, used in that order; after both are used,
        // progress again comes only from StepDecoder.append.
        while (index2 < 8) {
            index2 = StepDecoder.append(secondKeyBytes[index2], secondKey, index2, 1);
            if (step2 < secondSteps.size()) {
                index2 += ((Number) secondSteps.get(step2)).intValue();
                step2++;
            }
        }
        // mapOf builds a read-only map from the two pairs. If both decoded keys were equal, the
        // later pair, holding the signature, would be the one kept.
        Map map = MapsKt.mapOf(pair, TuplesKt.to(new String(CollectionsKt.toByteArray(secondKey), Charsets.UTF_8), signature));
        // The result is a JSON text, not a JSONObject, so callers can pass it wherever a plain
        // string value is expected, as buildPayload does for PARAM_SDK_VERSION.
        return new JSONObject(map).toString();
    }

    public static final void putValue(JSONObject json, String name, Object value) throws JSONException {
        // In org.json a null value removes the name rather than storing JSON null, so a null value
        // here both writes nothing and erases any earlier entry under that name, such as one
        // merged from environment details.
        json.put(name, value);
    }

    public static final JSONArray toJsonArray(ArrayList arrayList) {
        // Copies elements in list order without converting them; an empty list gives an empty
        // array, and a null list must be handled by the caller, as buildPayload does.
        JSONArray arr = new JSONArray();
        for (Object element : arrayList) {
            arr.put(element);
        }
        return arr;
    }
}
