/*
 * Names a place in the app by a screen, up to three string parameters and a source, with the
 * user's card choices as a JSON object. Every field is mutable through a plain getter and setter,
 * and an unset field reads as null.
 */
package co.valmera.app.data.model.common.deeplink;

import com.google.gson.JsonObject;

/** A place in the app: a screen name such as UTIL_APP_LAUNCH. */
public class DeeplinkModel {
    /**
     * Stored as given; nothing here checks the name against any list of screens.
     */
    private String screen;
    /**
     * The screen's first parameter. Like the others, it is kept as a string whatever it holds.
     */
    private String paramOne;
    // paramTwo, paramThree: the screen's further parameters; paramSource: where the link was opened from
    private String paramTwo;
    private String paramThree;
    private String paramSource;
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

    public String getParamThree() {
        return paramThree;
    }

    public void setParamThree(String paramThree) {
        this.paramThree = paramThree;
    }

    public String getParamSource() {
        return paramSource;
    }

    public void setParamSource(String paramSource) {
        this.paramSource = paramSource;
    }

    public JsonObject getVariables() {
        return variables;
    }

    /**
     * Keeps the passed JsonObject itself, so later changes to it show through getVariables.
     */
    public void setVariables(JsonObject variables) {
        this.variables = variables;
    }
}
