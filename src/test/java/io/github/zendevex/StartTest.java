/*
 * Checks how the Spring configuration starts a browser from system properties:
 * com.med.auto.browser picks the browser, while com.med.auto.gridrun with com.med.auto.gridUrl
 * switch to a RemoteWebDriver. Each test builds its own Spring context and quits its own driver.
 * clearProperties runs after every test, so one test's browser or grid choice can't leak into the
 * next. Grid runs point the grid URL at a local ChromeDriver or GeckoDriver service.
 */
package io.github.zendevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.bonigarcia.wdm.WebDriverManager;
import io.github.zendevex.configuration.BaseConfiguration;
import io.github.zendevex.launcher.LocalContext;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.GeckoDriverService;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.service.DriverService;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.NestedExceptionUtils;

class StartTest {

	private static LocalContext start() {
		// Each call builds a fresh context, so properties set just before are read at startup.
		return new AnnotationConfigApplicationContext(BaseConfiguration.class).getBean(LocalContext.class);
	}

	@AfterEach
	void clearProperties() {
		// All three properties are cleared even when a test set only some of them.
		System.clearProperty("com.med.auto.browser");
		System.clearProperty("com.med.auto.gridrun");
		System.clearProperty("com.med.auto.gridUrl");
	}

	@Test
	void springStartsChromiumThroughWebDriverManager() {
		LocalContext context = start();
		try {
			assertInstanceOf(ChromeDriver.class, context.getDriver());
			// With no browser property set, the browser is Chrome, and the driver path must come
			// from WebDriverManager's cache.
			assertTrue(System.getProperty("webdriver.chrome.driver").contains(".cache/selenium/chromedriver"));
			assertEquals("UTC", context.getTimezone());
			context.getPageFactory().getPageByClassName(TestPage.class).open("elements.html");
			assertEquals("Elements", context.getDriver().getTitle());
		} finally {
			context.getDriver().quit();
		}
	}

	// Starts the browser through Spring on a driver service standing in for the grid
	private static void onGrid(DriverService.Builder<?, ?> service, String driverProperty, Consumer<LocalContext> check) throws IOException {
		// The driver property must already hold a driver path, so callers run WebDriverManager
		// setup first.
		DriverService grid = service.usingDriverExecutable(new File(System.getProperty(driverProperty))).usingAnyFreePort().build();
		grid.start();
		// Set before start() so the configuration reads them while building the context.
		System.setProperty("com.med.auto.gridrun", "true");
		System.setProperty("com.med.auto.gridUrl", grid.getUrl().toString());
		try {
			LocalContext context = start();
			// Exact class, not instanceof, because ChromeDriver and FirefoxDriver are themselves
			// RemoteWebDriver subclasses.
			assertEquals(RemoteWebDriver.class, context.getDriver().getClass());
			check.accept(context);
			// The session is quit while the service still runs; finally stops the service even
			// when the check fails.
			context.getDriver().quit();
		} finally {
			grid.stop();
		}
	}

	@Test
	void gridRunUsesRemoteDriverAtGridUrl() throws Exception {
		WebDriverManager.chromedriver().setup();
		onGrid(new ChromeDriverService.Builder(), "webdriver.chrome.driver", context -> {
			context.getPageFactory().getPageByClassName(TestPage.class).open("elements.html");
			assertEquals("Elements", context.getDriver().getTitle());
		});
		WebDriverManager.firefoxdriver().setup();
		// gridrun stays true from the first call and gridUrl is replaced by the second service's
		// address.
		System.setProperty("com.med.auto.browser", "firefox");
		onGrid(new GeckoDriverService.Builder(), "webdriver.gecko.driver",
				context -> assertEquals("firefox", context.getDriver().getCapabilities().getBrowserName()));
	}

	@Test
	void unknownBrowserFailsToStart() {
		System.setProperty("com.med.auto.browser", "netscape");
		BeanCreationException e = assertThrows(BeanCreationException.class, StartTest::start);
		// The Spring wrapper is unwrapped to its innermost cause, which carries the
		// configuration's own message.
		assertEquals("Can't start browser...", NestedExceptionUtils.getMostSpecificCause(e).getMessage());
	}

	@Test
	void firefoxStartsAgainstGeckodriver() {
		System.setProperty("com.med.auto.browser", "firefox");
		RemoteWebDriver driver = start().getDriver();
		assertInstanceOf(FirefoxDriver.class, driver);
		assertNotNull(driver.getSessionId());
		assertEquals("firefox", driver.getCapabilities().getBrowserName());
		driver.quit();
		// Quitting must clear the session id.
		assertNull(driver.getSessionId());
	}
}
