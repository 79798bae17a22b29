/*
 * Label element whose text read retries once after a stale reference, waiting through the context
 * between the two attempts.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;

import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;

public class TextLabel extends AbstractBaseElement {
    public TextLabel(WebElement root, LocalContext context) {
        super(root, context);
    }

    public String getText() {
        context.waitForAny();
        try {
            return webElement.getText().trim();
        } catch (StaleElementReferenceException ex) {
            context.waitForAny();
            return webElement.getText().trim();
        }
    }
}
