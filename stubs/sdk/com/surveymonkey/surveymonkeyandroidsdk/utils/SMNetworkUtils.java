/*
 * Stand-in for the SurveyMonkey SDK's survey address builder, SMNetworkUtils.buildURL (the SDK is
 * not served by the registry): the address names the survey hash.
 */
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import org.json.JSONObject;

public final class SMNetworkUtils {
    private SMNetworkUtils() {
    }

    /**
     * customVariables is ignored here, unlike the SDK.
     */
    public static String buildURL(String surveyHash, JSONObject customVariables) {
        return "survey:" + surveyHash;
    }
}
