/*
 * Check box element whose check and uncheck click only when the current selected state differs
 * from the wanted one, so calling either twice leaves the box unchanged.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;

import org.openqa.selenium.WebElement;

public class CheckBox extends AbstractBaseElement {
    public CheckBox(WebElement root, LocalContext context) {
        super(root, context);
    }

    public void check() {
        if (webElement.isSelected()) {
            getLogger().info("Check box is checked");
        } else {
            // The JavaScript click toggles the box, so it runs only when the state must change.
            clickUsingJS();
        }
    }

    public void uncheck() {
        if(!webElement.isSelected()) {
            getLogger().info("Check box is unchecked");
        } else {
            clickUsingJS();
        }
    }

    public boolean isChecked() {
        return webElement.isSelected();
    }
}
