/*
 * Text input element offering several ways to write a value: typing over a select-all, clearing
 * and then typing, setting it through jQuery, or typing with no waits at all. Reads return either
 * the visible text or the value attribute, trimmed or exactly as stored.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class TextField extends AbstractBaseElement {
    public TextField(WebElement root, LocalContext context) {
        super(root, context);
    }

    public void setText(String text) {
        // An empty string clears the field first, since typing nothing after Ctrl+A would leave
        // the old selected text in place.
        if (text.isEmpty()) {
            webElement.clear();
        }
        context.waitForAny();
        // Ctrl+A selects the existing content, so the typed text replaces it instead of being
        // appended.
        webElement.sendKeys(Keys.chord(Keys.CONTROL, "a"), text);
        context.waitForAny();
    }

    public void setTextWithClear(String text) {
        context.waitForAny();
        webElement.clear();
        context.waitForAny();
        webElement.sendKeys(text);
        context.waitForAny();
    }

    /**
     * Relies on jQuery being loaded in the page; the script throws in the browser when it is not.
     */
    public void setTextByJS(String text) {
        context.waitForAny();
        // Text is passed as a script argument so quotes in it cannot break the script
        context.getDriver().executeScript("jQuery(arguments[0]).val(arguments[1])", webElement, text);
        context.waitForAny();
    }

    public void setTextByKeys(String text) {
        // Selects all, deletes the selection, types the text, then presses the up arrow key last.
        webElement.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.BACK_SPACE, text, Keys.UP);
    }

    public String getText() {
        context.waitForAny();
        return webElement.getText();
    }

    public String getValue() {
        context.waitForAny();
        String value = webElement.getAttribute("value");
        // Null is passed through unchanged when the element has no value attribute.
        return value == null ? null : value.trim();
    }

    public String getValueAsIs() {
        context.waitForAny();
        return webElement.getAttribute("value");
    }

    public void setTextWithoutWait(String text) {
        webElement.sendKeys(text);
    }
}
