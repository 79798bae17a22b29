/*
 * Link element that adds a text read, waiting through the context first and trimming surrounding
 * whitespace from the visible text.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;

import org.openqa.selenium.WebElement;

public class Link extends AbstractBaseElement {
    public Link(WebElement root, LocalContext context) {
        super(root, context);
    }

    public String getText() {
        context.waitForAny();
        return webElement.getText().trim();
    }
}
