/*
 * Stand-in for the SurveyMonkey SDK's survey fragment (the SDK is not served by the registry),
 * under the names the code calls (SMFeedbackFragment.n): it holds no survey page.
 */
package com.surveymonkey.surveymonkeyandroidsdk;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {

    public static SMFeedbackFragment n(String surveyUrl, String html, boolean showHeader) {
        return new SMFeedbackFragment();
    }
}
