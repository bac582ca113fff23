package co.valmera.app.data.model.common.deeplink;

/** A place in the app: a screen name such as UTIL_APP_LAUNCH. */
public class DeeplinkModel {
    private String screen;
    private String paramOne;
    private String paramThree;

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

    public String getParamThree() {
        return paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }
}
