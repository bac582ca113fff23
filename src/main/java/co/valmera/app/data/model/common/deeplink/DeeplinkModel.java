package co.valmera.app.data.model.common.deeplink;

/** A place in the app: a screen name such as UTIL_APP_LAUNCH. */
public class DeeplinkModel {
    private String screen;
    private String paramOne;

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }
}
