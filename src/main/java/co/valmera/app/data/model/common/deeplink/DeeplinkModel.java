package co.valmera.app.data.model.common.deeplink;

import com.google.gson.JsonObject;

/** A place in the app: a screen name such as UTIL_APP_LAUNCH. */
public class DeeplinkModel {
    private String screen;
    private String paramOne;
    private String paramTwo;
    /** What the user chose in a card action (a rating, a join request answer...). */
    private JsonObject variables;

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

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public JsonObject getVariables() {
        return variables;
    }

    public void setVariables(JsonObject variables) {
        this.variables = variables;
    }
}
