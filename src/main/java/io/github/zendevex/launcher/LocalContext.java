/*
 * Holds one browser session for a test and remembers the window active at creation as the main
 * window. It offers helpers for waiting on page state, taking screenshots, and switching windows
 * and frames. Spring creates a new instance per request, passes the driver bean to the
 * constructor, then injects the timezone property into the field. The window helpers rely on the
 * stored main handle, so that window must stay open for switchToMainWindow and
 * closeAllWindowsExceptMain to work.
 */
package io.github.zendevex.launcher;

import io.github.zendevex.logging.Logging;
import io.github.zendevex.ui.elements.AbstractBaseElement;
import io.github.zendevex.utils.Utils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.ScriptTimeoutException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * LocalContext class has a browser driver, page factory and necessary methods for tests.
 */
@Getter
@EqualsAndHashCode
@ToString
@Scope("prototype")
@Component
public class LocalContext implements Logging {

	@Setter
	protected RemoteWebDriver driver;

	@Setter
	private String mainWindowHandler;

	@Setter
	protected PageFactory pageFactory;

	@Setter
	@Value("${com.med.auto.timezone}")
	private String timezone;

	@Setter
	private String username;

	/**
	 * Reads the current window handle right away, so the driver must already have an open window.
	 */
	public LocalContext(RemoteWebDriver driver) {
		this.driver = driver;
		mainWindowHandler = driver.getWindowHandle();
	}

	/**
	 * Replaces the Lombok getter so the page factory is built on first use and then reused; a
	 * value set through the setter is kept.
	 */
	public PageFactory getPageFactory() {
		if (pageFactory == null){
			pageFactory = new PageFactory(this);
		}
		return pageFactory;
	}

	public File makeScreenshot() {
		// The folder is relative to the working directory and is created on first use.
		Path path = Paths.get("img");
		try {
			if (!Files.exists(path)) {
				Files.createDirectories(path);
			}
			String name;
			// On Windows the path is img\Screen123.png, elsewhere img/Screen123.png, where 123 is
			// the current time in milliseconds. Two shots in the same millisecond share a name, so
			// Files.copy throws and null is returned.
			if (System.getProperty("os.name").contains("Win")) {
				name = "img" + '\\' + "Screen" + System.currentTimeMillis() + ".png";
			} else {
				name = "img" + '/' + "Screen" + System.currentTimeMillis() + ".png";
			}
			File file = new File(name);
			Files.copy(driver.getScreenshotAs(OutputType.FILE).toPath(), file.toPath());
			return file;
		} catch (Exception e) {
			getLogger().info("Can't make screenshot. " + e.getMessage());
			return null;
		}
	}

	/**
	 * Polls every 500 ms until the page has loaded, none of the listed blocking overlays is shown,
	 * and jQuery has no active requests. It stops early once the counter reaches 30000, about 30
	 * seconds. It always returns true, so callers cannot tell a timeout from success.
	 */
	public boolean waitForAny() {
		int counter = 0;
		while (true) {
			try {
				while (counter < 30000 && (
						!(boolean) driver.executeScript("return document.readyState == 'complete';") ||
								!(boolean) driver.executeScript("return document.getElementsByClassName('blockUI blockMsg blockPage pe-blockui').length==0;") ||
								!(boolean) driver.executeScript("return document.getElementsByClassName('ice-blockui-overlay').length==0;") ||
								!(boolean) driver.executeScript("return document.getElementById('blockUI_content') === null || document.getElementById('blockUI_content').getAttribute('style').indexOf('display: none')!=-1;") ||
								!(boolean) driver.executeScript("return jQuery.active == 0;")))
				{
					counter = counter + 500;
					Thread.sleep(500);
				}
				break;
			} catch (Exception ex) {
				String mess = ex.getMessage();
				if (mess != null) {
					if (mess.contains("executing JavaScript") || mess.contains("'jQuery' is undefined")) {
						break;
					} else {
						counter = counter + 500;
						continue;
					}
				} else {
					getLogger().debug(ex.getStackTrace());
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Uses the same polling as waitForAny but checks only jQuery's active request count. An error
	 * mentioning JavaScript execution stops the wait.
	 */
	public boolean waitForJQuery() {
		int counter = 0;
		while (true) {
			try {
				while (counter < 30000 && !(boolean) driver.executeScript("return jQuery.active == 0;"))
				{
					counter = counter + 500;
					Thread.sleep(500);
				}
				break;
			} catch (Exception ex) {
				if (ex.getMessage().contains("executing JavaScript")) {
					break;
				} else {
					counter = counter + 500;
					continue;
				}
			}
		}
		return true;
	}

	/**
	 * Switches to the first handle that is not the main one. With several extra windows the choice
	 * follows the set's iteration order; with none, focus does not move.
	 */
	public void switchToNewWindow() {

		Set<String> handles = driver.getWindowHandles();

		handles.stream()
				.filter(h -> !h.equals(mainWindowHandler))
				.findFirst()
				.ifPresent(s -> driver.switchTo().window(s));
	}

	public void switchToMainWindow() {
		driver.switchTo().window(mainWindowHandler);
	}

	public void closeAllWindowsExceptMain() {
		final Set<String> handles = driver.getWindowHandles();
		handles.forEach(h -> {
			if (!h.equals(mainWindowHandler)) {
				driver.switchTo().window(h);
				driver.close();
			}
		});
		// Closing leaves the driver pointing at a closed window, so focus has to be moved back to
		// the main one.
		driver.switchTo().window(mainWindowHandler);
	}

	/**
	 * Waits up to 30 seconds. Only ScriptTimeoutException is caught here, so the TimeoutException
	 * from the wait reaches the caller.
	 */
	public void waitElementToBeClickable(AbstractBaseElement element) {
		try {
			final WebDriverWait wait = new WebDriverWait(driver, 30);
			wait.until(ExpectedConditions.elementToBeClickable(element.getWebElement()));
		} catch (ScriptTimeoutException e) {
			getLogger().debug(e.getMessage());
		}
	}

	/**
	 * This overload swallows the timeout, so after 30 seconds it returns just as if the element
	 * were clickable.
	 */
	public void waitElementToBeClickable(WebElement element) {
		try {
			final WebDriverWait wait = new WebDriverWait(driver, 30);
			wait.until(ExpectedConditions.elementToBeClickable(element));
		} catch (TimeoutException ignored) { }
	}

	/**
	 * Waits up to 30 seconds for the element to become visible, then lets TimeoutException
	 * propagate.
	 */
	public void waitElementToBeAvailable(WebElement element) {
		final WebDriverWait wait = new WebDriverWait(driver, 30);
		wait.until(ExpectedConditions.visibilityOf(element));
	}

	public void switchToFrameByIndex(int index) {
		// Moves to the parent frame and pauses one second before the index check, so a negative
		// index still leaves focus on the parent.
		driver.switchTo().parentFrame();
		Utils.waitForSecs(1);
		if (index < 0) {
			throw new IllegalArgumentException("Index of frame cannot be less then zero!");
		}
		try {
			driver.switchTo().frame(index);
		} catch (TimeoutException ignored){}
	}

	public void switchToFrame(WebElement el) {
		// Frame lookups are relative to the current frame, so the parent is selected first to
		// reach a sibling frame.
		driver.switchTo().parentFrame();
		driver.switchTo().frame(el);
	}

	public void switchToFrameByName(String nameId) {
		driver.switchTo().parentFrame();
		Utils.waitForSecs(1);
		try {
			driver.switchTo().frame(nameId);
		} catch (TimeoutException ignored){}
	}

	/**
	 * Unlike switchToFrameByName, this does not go up first, so the name is looked up inside the
	 * current frame, as nested frames need.
	 */
	public void switchToNextFrameByName(String nameId) {
		Utils.waitForSecs(1);
		try {
			driver.switchTo().frame(nameId);
		} catch (TimeoutException ignored){}
	}

}
