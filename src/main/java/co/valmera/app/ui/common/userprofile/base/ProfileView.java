/*
 * Implemented by each profile tab, so ProfilePresenter can read whose profile it is and show a
 * failure.
 */
package co.valmera.app.ui.common.userprofile.base;

import androidx.annotation.Nullable;

import co.valmera.app.data.model.studentprofile.MetaData;

/** What a profile tab's presenter needs of its tab: whose profile it is, and a message to show. */
public interface ProfileView {
    @Nullable
    MetaData getMetaData();

    void showToast(String message);
}
