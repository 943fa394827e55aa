/*
 * Builds the Bundle extras that open WebPublicActivity on one of two web pages. Each page URL is
 * assembled from a base address plus the user id and token held by MainRepository. An empty base
 * address shows a toast and yields an empty URL. getStartActivityBundle packs the URL, an
 * interface name and a title flag under the keys that WebPublicActivity.initIntentData reads. That
 * method throws when the name or URL is missing or empty.
 */
package com.pelvalix.main.web;

import android.os.Bundle;
import android.util.Base64;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.StringUtils;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.utils.CusToastUtilI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebConfig {

    /**
     * These keys are package-private and shared with WebPublicActivity as Intent extra names; only
     * WEB_URL is public.
     */
    static final String INTERFACE_NAME = "interface_name";
    public static final String WEB_URL = "web_url";
    static final String URL_LOWERCASE_SPELLING_USER_ID = "userId=";
    static final String URL_USER_ID = "UserId=";
    static final String URL_APP_TOKEN = "&AppToken=";
    static final String URL_AUTHORIZATION_TOKEN = "&AuthorizationToken=";
    static final String URL_CHAPTER_GUID = "&ChapterGuid=";
    static final String URL_SUBJECT_CODE = "&SubjectCode=";

    static final String SHOW_TITLE = "show_title";
    private static final String INTERFACE_NAME_MICRO_MEMOIR = "MicroMemoir";
    private static final String INTERFACE_NAME_LEARNING_SITUATION = "LearningSituation";
    private static final String INTERFACE_NAME_E_ASSIGNMENT = "EAssignment";
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.ALL.getName());

    public static Bundle getMicroMemoirBundle() {
        return getStartActivityBundle(INTERFACE_NAME_MICRO_MEMOIR, getMicroMemoirUrl(), false);
    }

    public static Bundle getLearningSituationBundle() {
        String learningSituationUrl = getLearningSituationUrl();
        // Only this page asks for the title bar; the micro-memoir bundle passes false.
        return getStartActivityBundle(INTERFACE_NAME_LEARNING_SITUATION,learningSituationUrl , true);
    }

    private static String getLearningSituationUrl(){
        String learningSituationUrl = MainRepository.getInstance().getLearningSituationUrl();
        if (StringUtils.isEmpty(learningSituationUrl)){
            CusToastUtilI.showToast(CommonApplication.getInstance(), "链接地址为空");
            // After the toast an empty URL is returned, which the caller does not open (it would
            // make WebPublicActivity.initIntentData throw).
            return "";
        }
        // The result has the form <base>/student?userId=<id>&token=<token>, using the lowercase
        // userId key, unlike the UserId key in the other URL.
        StringBuilder builder = new StringBuilder()
                .append(learningSituationUrl)
                .append("/student?")
                .append(URL_LOWERCASE_SPELLING_USER_ID)
                .append(MainRepository.getInstance().getUserId())
                .append("&")
                .append("token=")
                .append(MainRepository.getInstance().getTokenAddress());
        // the token is kept out of the log
        logger.info("getLearningSituationUrl -->" + learningSituationUrl);
        return builder.toString();
    }

    private static String getMicroMemoirUrl() {
        String microMemUrl = MainRepository.getInstance().getMicroMemUrl();
        if (StringUtils.isEmpty(microMemUrl)){
            CusToastUtilI.showToast(CommonApplication.getInstance(), "链接地址为空");
            return "";
        }
        // Concatenating with an empty string turns whatever getUserId returns into text.
        String userId = MainRepository.getInstance().getUserId() + "";
        String tokenAddress = MainRepository.getInstance().getTokenAddress();
        // With user id 7 and token t the query is ?UserId=7&AppToken=t&AuthorizationToken=dA==,
        // the last value being the Base64 of the token's bytes. NO_WRAP keeps line breaks out of
        // that value.
        StringBuilder builder = new StringBuilder()
                .append(microMemUrl)
                .append("?")
                .append(URL_USER_ID)
                .append(userId)
                .append(URL_APP_TOKEN)
                .append(tokenAddress)
                .append(URL_AUTHORIZATION_TOKEN)
                .append(Base64.encodeToString(tokenAddress.getBytes(), Base64.NO_WRAP));

        return builder.toString();

    }


    /**
     * The interface name and title flag are stored even when url is empty, so the caller gets a
     * Bundle in every case.
     */
    private static Bundle getStartActivityBundle(String interfaceName, String url, boolean show_title) {
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putString(INTERFACE_NAME, interfaceName);
        bundle.putBoolean(SHOW_TITLE, show_title);
        return bundle;
    }

}
