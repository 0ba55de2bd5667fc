/*
 * Checks how SharedUtil keeps friend caches and what clearUserInfo removes. The list of social
 * names holds each name once and leaves out null. clearUserInfo drops the user id and FCM token
 * but keeps the caches, the article time, the client id and the hub domain. Both cache clears
 * remove each social cache along with its time. A process restart between the writes and the reads
 * shows the values persist.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.SharedUtil;

import org.json.JSONArray;
import org.junit.Test;

public class SharedUtilTest extends HubTestBase {

    @Test
    public void socialListKeepsNamesOnceAndClearUserInfoKeepsCaches() throws Exception {
        init();
        SharedUtil shared = SharedUtil.getInstance();
        JSONArray friends = new JSONArray().put("f1");
        shared.putSocialFriendsCache("facebook", friends);
        shared.putSocialFriendsCache("line", friends);
        // Writing facebook again replaces its cache with an empty one but adds no second name; the
        // null name never reaches the list.
        shared.putSocialFriendsCache("facebook", new JSONArray());
        shared.putSocialFriendsCache(null, friends);
        assertEquals("[\"facebook\",\"line\"]", shared.getSocialList());
        assertEquals("[]", shared.getSocialFriendsCache("facebook"));

        shared.putUserId("u1");
        shared.putFCMToken("token");
        shared.putAppFriendsCache(friends);
        shared.putShowArticleTime(5);

        // The context is set again and SharedUtil fetched anew after the restart, so the values
        // below come from what was saved, not from the earlier instance.
        restartProcess();
        InternalContext.getInstance().setApplicationContext(app);
        shared = SharedUtil.getInstance();
        assertEquals("u1", shared.getUserId());

        shared.clearUserInfo();
        assertNull(shared.getUserId());
        assertNull(shared.getFCMToken());
        assertEquals("[\"f1\"]", shared.getAppFriendsCache());
        assertEquals(5, shared.getShowArticleTime());
        // The client id and hub domain set by init() also outlive clearUserInfo.
        assertEquals("client-1", shared.getGameClientId());
        assertEquals(hub.getUrl(), shared.getHubServerDomain());
    }

    @Test
    public void friendCacheClearsRemoveEachSocialNamesListAndTime() throws Exception {
        init();
        SharedUtil shared = SharedUtil.getInstance();
        shared.putSocialFriendsCache("facebook", new JSONArray().put("f1"));
        shared.removeFriendsCache();
        assertNull(shared.getSocialFriendsCache("facebook"));
        assertEquals(0, shared.getSocialFriendCachedTime("facebook"));

        shared.putSocialFriendsCache("line", new JSONArray().put("f2"));
        // clearDeviceCache removes each social cache and its time, as removeFriendsCache does.
        shared.clearDeviceCache();
        assertNull(shared.getSocialFriendsCache("line"));
        assertEquals(0, shared.getSocialFriendCachedTime("line"));
    }
}
