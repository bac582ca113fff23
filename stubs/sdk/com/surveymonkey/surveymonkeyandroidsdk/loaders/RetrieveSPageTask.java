/*
 * Stand-in for the SurveyMonkey SDK's survey page request, RetrieveSPageTask (the SDK is not served
 * by the registry): the survey service can't be reached here, so every request ends with no survey
 * (onPostExecute(null)).
 */
package com.surveymonkey.surveymonkeyandroidsdk.loaders;

import org.json.JSONObject;

public abstract class RetrieveSPageTask {

    protected void onPostExecute(JSONObject response) {
    }

    public void execute(String surveyUrl) {
        onPostExecute(null);
    }
}
