/*
 * Checks the JSON envelope that Msg.handleReqMsg stores under the msg key. It must hold the call
 * name and command from ApiConfig.API.CHECK_VERSION, the token lifted out of the parameters, the
 * remaining parameters as a JSON string in data, an MD5 of data plus a fixed suffix, and the brand
 * and client version. The Msg.TOKEN_IN_DATA flag keeps the token inside data as well, and the flag
 * itself never appears there.
 */
package com.obvaria.cfds.network.model;

import static org.junit.Assert.assertEquals;

import com.obvaria.cfds.network.config.ApiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    /**
     * Parses the string that handleReqMsg returns under msg back into JSON.
     */
    private static JSONObject envelope(HashMap<String, Object> params) throws Exception {
        return new JSONObject((String) Msg.handleReqMsg(ApiConfig.API.CHECK_VERSION, params).get("msg"));
    }

    @Test
    public void envelopeNamesTheCallAndSignsTheData() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", "1.0.3");
        params.put("token", "t1");
        JSONObject msg = envelope(params);
        assertEquals("checkVersion", msg.getString("func"));
        assertEquals("version", msg.getString("cmd"));
        assertEquals("t1", msg.getString("token"));
        assertEquals("{\"version\":\"1.0.3\"}", msg.getString("data"));
        // Recomputes the signature as the MD5 of the data string followed by the suffix, written
        // as 32 lowercase hex digits with any leading zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((msg.getString("data") + "LT7").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), msg.getString("md5"));
        assertEquals("003", msg.getString("brand"));
        assertEquals("1.0.3", msg.getString("clientVersion"));
    }

    @Test
    public void tokenStaysInDataOnlyWhenAskedFor() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", "t1");
        params.put(Msg.TOKEN_IN_DATA, true);
        JSONObject msg = envelope(params);
        assertEquals("t1", msg.getString("token"));
        assertEquals("{\"token\":\"t1\"}", msg.getString("data"));
        // With no token supplied, the envelope still has a token key, holding an empty string.
        assertEquals("", envelope(new HashMap<>()).getString("token"));
    }
}
