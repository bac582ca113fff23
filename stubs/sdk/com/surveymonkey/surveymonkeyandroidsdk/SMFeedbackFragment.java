/*
 * Stand-in for the SurveyMonkey SDK's survey fragment (the SDK is not served by the registry),
 * with the member the code calls (SMFeedbackFragment.newInstance): it holds no survey page.
 */
package com.surveymonkey.surveymonkeyandroidsdk;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {

    public static SMFeedbackFragment newInstance(String surveyUrl, String html, boolean showHeader) {
        return new SMFeedbackFragment();
    }
}
