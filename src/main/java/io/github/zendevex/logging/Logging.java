/*
 * Shared log message templates and a logger accessor that any implementing class mixes in by
 * implementing this interface.
 */
package io.github.zendevex.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface Logging {
    /**
     * The {} templates are Log4j parameter placeholders filled in by logger calls, while the %s
     * templates further down use String.format syntax and must be formatted before use.
     */
    String CLICK_BUTTON = "Click on the \"{}\" button";
    String CLICK_LINK = "Click on the \"{}\" link";
    String CLICK_TAB = "Click on the \"{}\" tab";
    String CLICK_LABEL = "Click on the \"{}\" label";
    String CLICK_CHECKBOX = "Click on the \"{}\" check box";
    String SET_TEXT = "Set text \"{}\" on the \"{}\" field";
    String EMPTY_COLLECTION = "Collection is empty";
    String SELECT_VALUE = "Select \"{}\" in the \"{}\" field";
    String GET_VALUE = "Get value on the \"{}\" field";
    String CHECKED_THAT = "Checked that {}";
    String CHECKED_THAT_PAGE_IS_OPEN = "Checked that page \"{}\" is open";
    String IS_NOT_CLICKABLE = "\"%s\" is not clickable..";
    String IS_NOT_DISPLAYED = "\"%s\" is not displayed..";
    String CONNECTIVITY_MESSAGE = "Connectivity Check Status for \"%s\": \"SUCCESS\"";

    /**
     * Looks the logger up by the runtime class, so a subclass such as Button logs under its own
     * class name rather than under the interface or the base class.
     */
    default Logger getLogger() {
        return LogManager.getLogger(this.getClass());
    }
}
