/*
 * Checks each element wrapper against elements.html by reading results back from the page itself.
 * Interactions add words to the text of the log element, and state checks compare what a wrapper
 * reports with how the page marks its elements. All tests share the browser started by
 * BrowserTest.
 */
package io.github.zendevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendevex.ui.elements.Button;
import io.github.zendevex.ui.elements.CheckBox;
import io.github.zendevex.ui.elements.Link;
import io.github.zendevex.ui.elements.TextField;
import io.github.zendevex.ui.elements.TextLabel;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

class ElementsTest extends BrowserTest {

	@BeforeEach
	void openPage() {
		// Reloading before every test resets the log and the field, which the exact-string
		// assertions below depend on.
		page.open("elements.html");
	}

	// A page part found only when used, as Selenium's PageFactory builds it
	static class AbsentPart {
		/**
		 * PageFactory gives this field a proxy that looks the element up on each use, so nothing
		 * fails until the Button asks it for state.
		 */
		@FindBy(id = "absent")
		WebElement element;
	}

	private static String log() {
		return page.find("log").getText();
	}

	@Test
	void everyClickAndMoveReachesThePage() {
		Button button = new Button(page.find("button"), context);
		// Covers each of the four click paths; every one must add exactly one "click" to the log.
		List<Consumer<Button>> clicks = List.of(Button::click, Button::clickUsingJS, Button::clickUsingJSWithoutWait, Button::clickUsingAction);
		for (Consumer<Button> click : clicks) {
			click.accept(button);
			// Waiting after each click lets script and action clicks land before the next one, so
			// the log ends as four words in order.
			context.waitForAny();
		}
		assertEquals("clickclickclickclick", log());
		new Link(page.find("link"), context).hover();
		assertEquals("clickclickclickclickhover", log());
		// Scrolling to the bottom element is expected to add "scroll" once the wait returns.
		new Link(page.find("bottom"), context).scrollTo();
		context.waitForAny();
		assertEquals("clickclickclickclickhoverscroll", log());
	}

	@Test
	void elementStateComesFromThePage() {
		Button button = new Button(page.find("button"), context);
		assertTrue(button.isDisplayed());
		assertFalse(new Button(page.find("hidden"), context).isDisplayed());
		assertEquals("button", button.getAttribute("id"));
		assertTrue(button.isEnabled());
		assertFalse(new Button(page.find("disabled"), context).isEnabled());
		assertFalse(button.isSelected());
		AbsentPart absent = new AbsentPart();
		PageFactory.initElements(context.getDriver(), absent);
		// Implicit wait drops to zero so the missing element fails at once instead of after 30
		// seconds; finally puts 30 back for later tests.
		context.getDriver().manage().timeouts().implicitlyWait(0, TimeUnit.SECONDS);
		try {
			// isDisplayed must answer false for an element that isn't on the page, rather than
			// throw.
			assertFalse(new Button(absent.element, context).isDisplayed());
		} finally {
			context.getDriver().manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
		}
	}

	@Test
	void checkAndUncheckKeepTheWantedState() {
		CheckBox box = new CheckBox(page.find("box"), context);
		// Each call is made twice to prove a second check or uncheck keeps the state instead of
		// toggling it back.
		for (int i = 0; i < 2; i++) {
			box.check();
			assertTrue(box.isChecked());
		}
		for (int i = 0; i < 2; i++) {
			box.uncheck();
			assertFalse(box.isChecked());
		}
	}

	@Test
	void textFieldSetsAndReadsText() {
		TextField field = new TextField(page.find("field"), context);
		// getValue trims the field's value, while getValueAsIs and getText keep the surrounding
		// spaces.
		assertEquals("padded", field.getValue());
		assertEquals("  padded  ", field.getValueAsIs());
		assertEquals("  padded  ", field.getText());
		field.setText("typed");
		assertEquals("typed", field.getValueAsIs());
		// An empty string must leave the field empty.
		field.setText("");
		assertEquals("", field.getValueAsIs());
		field.setTextWithoutWait("plain");
		assertEquals("plain", field.getValueAsIs());
		field.setTextWithClear("cleared");
		assertEquals("cleared", field.getValueAsIs());
		// Holds both quote kinds so setTextByJS has to carry them into the field intact.
		field.setTextByJS("it's \"quoted\"");
		assertEquals("it's \"quoted\"", field.getValueAsIs());
		field.setTextByKeys("keys");
		assertEquals("keys", field.getValueAsIs());
	}

	@Test
	void labelAndLinkTextIsTrimmed() {
		// Both texts are expected without the whitespace they have on the page.
		assertEquals("Label text", new TextLabel(page.find("label"), context).getText());
		assertEquals("Go", new Link(page.find("link"), context).getText());
	}
}
