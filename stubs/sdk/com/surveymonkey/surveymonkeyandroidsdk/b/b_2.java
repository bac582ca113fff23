/*
 * Stand-in for the SurveyMonkey SDK's survey address builder (the SDK is not served by the
 * registry), under the name the code calls (b.b_2.i): the address names the survey hash.
 */
package com.surveymonkey.surveymonkeyandroidsdk.b;

import org.json.JSONObject;

public final class b_2 {
    private b_2() {
    }

    public static String i(String surveyHash, JSONObject customVariables) {
        return "survey:" + surveyHash;
    }
}
