/*
 * Finds the user app's demo video URL in the list of named URLs the server returns. The list is
 * read from the JSON key urls, and getUrlForUserApp scans it for the entry whose name matches
 * USER_APP_DEMO_VIDEO_KEY.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;

public class GetDemoVideoUrlResponse extends ServerResponseData {

    public static String USER_APP_DEMO_VIDEO_KEY = "UserApp_Demo_Video_Url";

    @SerializedName(value = "urls")
    private ArrayList<UrlDao> urlList;

    public ArrayList<UrlDao> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<UrlDao> urlList) {
        this.urlList = urlList;
    }

    public String getUrlForUserApp() {
        if (urlList != null && urlList.size() > 0) {
            for (UrlDao urlDao : urlList) {
                // Matching ignores case, and the first matching entry wins; an entry with a null
                // name throws NullPointerException here.
                if (urlDao.getName().equalsIgnoreCase(USER_APP_DEMO_VIDEO_KEY)) {
                    return urlDao.getUrl();
                }
            }
        }
        // Reached when the list is null or empty, or when no name matches.
        return null;
    }

    public class UrlDao {
        private String name;
        private String url;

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
}
