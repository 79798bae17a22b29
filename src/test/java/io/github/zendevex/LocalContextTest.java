/*
 * Exercises LocalContext on the shared browser: its page factory, its waits for overlays, jQuery
 * and late elements, window and frame switching, and screenshots. Each test opens the page it
 * needs first, because the shared browser keeps whatever window, frame and page the previous test
 * left.
 */
package io.github.zendevex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zendevex.ui.elements.Button;
import io.github.zendevex.ui.elements.Link;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

class LocalContextTest extends BrowserTest {

	private static String text() {
		// Reads the text element in whichever frame is current, so it shows where a frame switch
		// landed.
		return context.getDriver().findElement(By.id("text")).getText();
	}

	@Test
	void pageFactoryBuildsPagesWithTheirConstructors() {
		context.getPageFactory().getPageByClassName(TestPage.class).open("windows.html");
		assertEquals("Main", context.getDriver().getTitle());
		// The second class is handed to the two-argument constructor, which stores it in
		// previousPage.
		TestPage next = context.getPageFactory().getPageByClassName(TestPage.class, TestPage.class);
		assertSame(TestPage.class, next.previousPage);
		// StringBuilder has no constructor taking a LocalContext, so the factory must return null
		// for both forms instead of throwing.
		assertNull(context.getPageFactory().getPageByClassName(StringBuilder.class));
		assertNull(context.getPageFactory().getPageByClassName(StringBuilder.class, TestPage.class));
	}

	@Test
	void waitForAnyWaitsForEveryOverlayAndJQuery() {
		// Each query names a different case of wait.html, and the title must read Settled once
		// waitForAny returns; the third assertEquals argument names the failing case.
		for (String last : List.of("blockUI", "ice", "content", "jquery")) {
			page.open("wait.html?" + last);
			context.waitForAny();
			assertEquals("Settled", context.getDriver().getTitle(), last);
		}
		page.open("wait.html?jquery");
		context.waitForJQuery();
		assertEquals("Settled", context.getDriver().getTitle());
	}

	@Test
	void waitsReturnOnPageWithoutJQuery() {
		page.open("frames.html");
		// Fails the test after 20 seconds if either wait hangs on a page that has no jQuery.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			context.waitForAny();
			context.waitForJQuery();
		});
	}

	@Test
	void elementWaitsWaitForLateElement() {
		// Covers the WebElement availability wait, the WebElement clickability wait and the
		// clickability wait that takes a Button.
		List<Consumer<WebElement>> waits = List.of(context::waitElementToBeAvailable, context::waitElementToBeClickable,
				element -> context.waitElementToBeClickable(new Button(element, context)));
		for (Consumer<WebElement> wait : waits) {
			page.open("wait.html?jquery");
			wait.accept(page.find("late"));
			assertTrue(page.find("late").isDisplayed());
		}
	}

	@Test
	void switchesBetweenWindows() {
		page.open("windows.html");
		Link open = new Link(page.find("open"), context);
		// Two clicks open more than one extra window; switchToNewWindow must still land on one
		// titled Other.
		open.click();
		open.click();
		context.switchToNewWindow();
		assertEquals("Other", context.getDriver().getTitle());
		context.switchToMainWindow();
		assertEquals("Main", context.getDriver().getTitle());
		// Afterwards exactly one handle must remain, with focus on the main window.
		context.closeAllWindowsExceptMain();
		assertEquals(1, context.getDriver().getWindowHandles().size());
		assertEquals("Main", context.getDriver().getTitle());
	}

	@Test
	void switchesBetweenFrames() {
		page.open("frames.html");
		WebElement outer = context.getDriver().findElement(By.name("outer"));
		context.switchToFrame(outer);
		assertEquals("outer", text());
		// Returns to the top document so switchToFrameByName is tried from the top level.
		context.getDriver().switchTo().defaultContent();
		context.switchToFrameByName("outer");
		assertEquals("outer", text());
		// Looks for the inner frame within the outer frame that is current.
		context.switchToNextFrameByName("inner");
		assertEquals("inner", text());
		context.switchToFrameByIndex(0);
		assertEquals("inner", text());
		// A negative frame index must be rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> context.switchToFrameByIndex(-1));
	}

	@Test
	void makeScreenshotWritesPng() throws Exception {
		page.open("elements.html");
		File screenshot = context.makeScreenshot();
		assertNotNull(screenshot);
		// The file goes to the relative img directory.
		assertEquals("img", screenshot.getParent());
		byte[] signature = Arrays.copyOf(Files.readAllBytes(screenshot.toPath()), 4);
		// Every PNG file starts with byte 0x89 followed by ASCII "PNG".
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, signature);
		// Deleted so repeated runs don't pile up images.
		Files.delete(screenshot.toPath());
	}
}
