/*
 * Checks JsonParser's readers on literal replies. A reply that is not an array, or a field of the
 * wrong type, yields an empty list rather than an exception. The SMS lookup falls back to response
 * "410" when the body is not JSON. The sync data splits at ";" into a names part and an ids part,
 * each split at ",".
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The safe-center replies the screens read: login requests, lock types, SMS binding, the sync's account list. */
public class JsonParserTest {

    @Test
    public void loginRequestsAndLockTypesAreReadAndBadRepliesGiveNone() {
        List<LoginInfo> logins = JsonParser.parseLoginInfos(
                "[{\"time\":\"2013-05-01 10:00\",\"location\":\"Hangzhou\",\"type\":\"web\",\"token\":\"t1\"}]");
        assertEquals(1, logins.size());
        assertEquals("2013-05-01 10:00", logins.get(0).getTime());
        assertEquals("web", logins.get(0).getType());
        // The reply's "token" field comes back through getCheckId.
        assertEquals("t1", logins.get(0).getCheckId());
        // "true" is valid JSON but not an array, so it gives an empty list.
        assertTrue(JsonParser.parseLoginInfos("true").isEmpty());

        List<ListItem> types = JsonParser.parseLockTypes(
                "[{\"name\":\"shop\",\"code\":4,\"title\":\"Shop\",\"subtitle\":\"goods\"}]");
        // A numeric code 4 is read as the string "4".
        assertEquals("4", types.get(0).getCode());
        assertEquals("goods", types.get(0).getSubtitle());
        // A code that is not a number leaves the result empty, here dropping the reply's only
        // entry.
        assertTrue(JsonParser.parseLockTypes("[{\"name\":\"x\",\"code\":\"four\"}]").isEmpty());
    }

    @Test
    public void smsLookupGivesPhoneAndCodeOrANetworkFailure() {
        // The nick is not in the reply; parseMsgInfo takes it from its second argument.
        MsgInfo info = new JsonParser().parseMsgInfo("{\"phone\":\"138****5678\",\"bindCode\":\"8123\"}", "nick");
        assertEquals("nick", info.getNick());
        assertEquals("138****5678", info.getPhone());
        assertEquals("8123", info.getBindCode());
        assertEquals("410", new JsonParser().parseMsgInfo("<html>", "nick").getResponse());
    }

    @Test
    public void syncDataSplitsIntoNamesAndIds() {
        JsonParser parser = new JsonParser();
        assertArrayEquals(new String[] {"ann", "bob"}, parser.splitUserIds("ann,bob;11,12", 0));
        assertArrayEquals(new String[] {"11", "12"}, parser.splitUserIds("ann,bob;11,12", 1));
        // With no ";" there is no ids part, so index 1 gives an empty array instead of failing.
        assertEquals(0, parser.splitUserIds("ann,bob", 1).length);
    }
}
