/*
 * Stand-in for the SurveyMonkey SDK's survey request (the SDK is not served by the registry), under
 * the name the code calls (a.c_2): the survey service can't be reached here, so every request
 * ends with no survey (onPostExecute(null)).
 */
package com.surveymonkey.surveymonkeyandroidsdk.a;

import org.json.JSONObject;

public abstract class c_2 {

    protected void onPostExecute(JSONObject response) {
    }

    public void execute(String surveyUrl) {
        onPostExecute(null);
    }
}
