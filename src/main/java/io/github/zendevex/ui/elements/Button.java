/*
 * Button element that keeps the inherited click and display behaviour and reports its selected
 * state straight from the wrapped WebElement.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;

import org.openqa.selenium.WebElement;

public class Button extends AbstractBaseElement {

    public Button(WebElement webElement, LocalContext context) {
        super(webElement, context);
    }

    @Override
    public boolean isSelected() {
        return webElement.isSelected();
    }
}
