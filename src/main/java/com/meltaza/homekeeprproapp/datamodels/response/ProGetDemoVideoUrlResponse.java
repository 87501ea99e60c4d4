/*
 * Holds a list of name and url pairs from a server reply and looks up two of them by name: the
 * user-app demo video key and the pro-app how-to video key. Each lookup scans the list in order
 * and returns the url of the first entry whose name matches, ignoring case. It returns null when
 * the list is null, empty or has no match.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;

public class ProGetDemoVideoUrlResponse extends ServerResponseData {

    /**
     * Each entry's name is compared with these keys case-insensitively, so a name in different
     * case such as "userapp_demo_video_url" still matches.
     */
    public static String USER_APP_DEMO_VIDEO_KEY = "UserApp_Demo_Video_Url";
    public static String PRO_APP_HOW_TO_VIDEO = "ProApp_How_to_Video_Url";
    @SerializedName("urls")
    private ArrayList<UrlDao> urlList;

    public class UrlDao {
        private String name, url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public ArrayList<UrlDao> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<UrlDao> urlList) {
        this.urlList = urlList;
    }


    public String getUrlForUserApp() {
        if (urlList != null && urlList.size() > 0) {
            for (UrlDao urlDao : urlList) {
                // An entry whose name is null makes this call throw NullPointerException and ends
                // the scan; getHowToVideoUrl behaves the same way.
                if (urlDao.getName().equalsIgnoreCase(USER_APP_DEMO_VIDEO_KEY)) {
                    return urlDao.getUrl();
                }
            }
        }
        return null;
    }

    public String getHowToVideoUrl() {
        if (urlList != null && urlList.size() > 0) {
            for (UrlDao urlDao : urlList) {
                if (urlDao.getName().equalsIgnoreCase(PRO_APP_HOW_TO_VIDEO)) {
                    return urlDao.getUrl();
                }
            }
        }
        return null;
    }
}
