/*
 * Wraps a Selenium WebElement together with a LocalContext and supplies the display check,
 * scrolling, hovering, clicking and attribute reads that the concrete element classes inherit.
 * Most actions bracket the driver call with context.waitForAny(), and the driver taken from the
 * context runs both the JavaScript snippets and the Actions input. Several methods catch script
 * timeouts and log them at debug level instead of throwing.
 */
package io.github.zendevex.ui.elements;

import io.github.zendevex.launcher.LocalContext;
import io.github.zendevex.logging.Logging;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.ScriptTimeoutException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/*
 * Implementations of the methods common to any web element
 * for the framework
 */
public abstract class AbstractBaseElement implements Element, Logging {
    /**
     * The element reference is fixed at construction, so even after a page refresh this same
     * reference is the one queried again.
     */
    protected WebElement webElement;
    protected LocalContext context;

    public AbstractBaseElement(WebElement root, LocalContext context) {
        this.webElement = root;
        this.context = context;
    }

    /**
     * Returns false only when the element cannot be found, and returns true when a script timeout
     * or an unexpected alert interrupts the check.
     */
    public boolean isDisplayed() {
        try {
            context.waitForAny();
            try {
                return webElement.isDisplayed();
            } catch (StaleElementReferenceException e) {
                getLogger().debug("Is displayed - {}", e.getMessage());
                // On a stale reference the page is refreshed and the same WebElement is asked
                // again; if it is still stale, that second exception reaches the caller because
                // the outer catch does not cover it.
                context.getDriver().navigate().refresh();
                context.waitForAny();
                return webElement.isDisplayed();
            } catch (NoSuchElementException nse) {
                getLogger().debug("Is displayed - {}", nse.getMessage());
                return false;
            }
        } catch (ScriptTimeoutException | UnhandledAlertException e) {
            getLogger().debug("Timeout exception - {}", e.getMessage());
            return true;
        }
    }

    public void scrollTo() {
        // Passing true to scrollIntoView aligns the element's top edge with the top of the visible
        // area.
        context.getDriver().executeScript("arguments[0].scrollIntoView(true);", webElement);
    }

    public void hover() {
        Actions action = new Actions(context.getDriver());
        action.moveToElement(webElement).build().perform();
    }

    public void clickUsingJS() {
        try {
            context.waitForAny();
            context.getDriver().executeScript(
                    "arguments[0].click();", webElement);
            context.waitForAny();
        } catch (ScriptTimeoutException e) {
            getLogger().debug("Timeout exception - {}", e.getMessage());
        }
    }

    /**
     * Same script click as clickUsingJS, but without the waits before and after it.
     */
    public void clickUsingJSWithoutWait() {
        try {
            context.getDriver().executeScript("arguments[0].click();", webElement);
        } catch (ScriptTimeoutException e) {
            getLogger().debug("Timeout exception - {}", e.getMessage());
        }
    }

    /**
     * Waits for clickability and tries a native click; on any exception it waits again and falls
     * back to a JavaScript click, and a timeout in the outer block is logged, not thrown.
     */
    public void click() {
        try {
            context.waitElementToBeClickable(webElement);
            context.waitForAny();
            try {
                webElement.click();
            } catch (Exception e) {
                context.waitElementToBeClickable(webElement);
                context.waitForAny();
                clickUsingJS();
            }
            context.waitForAny();
        } catch (ScriptTimeoutException e) {
            getLogger().debug("Timeout exception - {}", e.getMessage());
        }
    }

    /**
     * Any failure here, including a clickability timeout, is only logged, so the caller gets no
     * signal that the click did not happen.
     */
    public void clickUsingAction() {
        try {
            Actions action = new Actions(context.getDriver());
            context.waitElementToBeClickable(webElement);
            context.waitForAny();
            action.moveToElement(webElement).click().perform();
            context.waitForAny();
        } catch (Exception e) {
            getLogger().debug("Click using action failed - {}", e.getMessage());
        }
    }

    public String getAttribute(String name) {
        try {
            return webElement.getAttribute(name);
        } catch (ScriptTimeoutException e) {
            // A script timeout yields an empty string, which a caller cannot tell apart from an
            // attribute whose value is empty.
            return "";
        }
    }

    public boolean isSelected() {
        return webElement.isSelected();
    }

    public boolean isEnabled() {
        return webElement.isEnabled();
    }

    // Exposes the wrapped Selenium element
    public WebElement getWebElement() {
        return webElement;
    }
}
