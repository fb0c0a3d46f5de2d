/*
 * Sends a search request through the app's network service to the stub server, which acts as HTTP
 * proxy, and checks which video ids come back for one tag.
 */
package com.aspsine.d8app.mango.util;

import static org.junit.Assert.assertEquals;

import com.aspsine.d8app.mango.model.NewVideo;
import com.aspsine.d8app.mango.model.httppostdata.VideoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    @Test
    public void searchAnswersOnlyTheVideosWithTheTag() throws Exception {
        StubServer server = StubServer.start();
        // Acting as proxy, the stub receives the request meant for the real host, because it
        // routes by path alone.
        server.useAsProxy();
        try {
            List<String> ids = new ArrayList<>();
            // Only page 1 is fetched, so the check also relies on all three tagged videos fitting
            // on one page, in data-file order.
            for (NewVideo.VideosBean.DataBean video : NetWorkUtil.getsService()
                    .getVideo(new VideoType("music"), 1).execute().body().getVideos().getData()) {
                ids.add(video.getId_encrypt());
            }
            // stub-data.json tags m04, m06 and a02, and no other video, with "music"
            assertEquals(Arrays.asList("m04", "m06", "a02"), ids);
        } finally {
            // stop() also clears the proxy properties, so later tests in the same JVM don't reach
            // this closed port.
            server.stop();
        }
    }
}
