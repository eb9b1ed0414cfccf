/*
 * Parsed announcements answer: a list of entries, each holding a title and a link, read only
 * through getters; array stays null when the answer has none.
 */
package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Announcements of the home page ticker; each opens directUrl.
 */
public class AnnouncementsResponse extends BaseResponse {
    private List<AnnounceBean> array;

    public List<AnnounceBean> getArray() {
        return array;
    }

    public static class AnnounceBean {
        private String title;
        private String directUrl;

        public String getTitle() {
            return title;
        }

        public String getDirectUrl() {
            return directUrl;
        }
    }
}
