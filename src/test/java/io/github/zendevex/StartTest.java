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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.NestedExceptionUtils;

class StartTest {

	private static LocalContext start() {
		return new AnnotationConfigApplicationContext(BaseConfiguration.class).getBean(LocalContext.class);
	}

	@AfterEach
	void clearProperties() {
		System.clearProperty("com.med.auto.browser");
		System.clearProperty("com.med.auto.gridrun");
		System.clearProperty("com.med.auto.gridUrl");
	}

	@Test
	void springStartsChromiumThroughWebDriverManager() {
		LocalContext context = start();
		try {
			assertInstanceOf(ChromeDriver.class, context.getDriver());
			assertTrue(System.getProperty("webdriver.chrome.driver").contains(".cache/selenium/chromedriver"));
			assertEquals("UTC", context.getTimezone());
			context.getPageFactory().getPageByClassName(TestPage.class).open("elements.html");
			assertEquals("Elements", context.getDriver().getTitle());
		} finally {
			context.getDriver().quit();
		}
	}

	@Test
	void gridRunUsesRemoteDriverAtGridUrl() throws Exception {
		WebDriverManager.chromedriver().setup();
		ChromeDriverService grid = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File(System.getProperty("webdriver.chrome.driver")))
				.usingAnyFreePort().build();
		grid.start();
		System.setProperty("com.med.auto.gridrun", "true");
		System.setProperty("com.med.auto.gridUrl", grid.getUrl().toString());
		try {
			LocalContext context = start();
			assertEquals(RemoteWebDriver.class, context.getDriver().getClass());
			context.getPageFactory().getPageByClassName(TestPage.class).open("elements.html");
			assertEquals("Elements", context.getDriver().getTitle());
			context.getDriver().quit();
		} finally {
			grid.stop();
		}
	}

	@Test
	void unknownBrowserFailsToStart() {
		System.setProperty("com.med.auto.browser", "netscape");
		BeanCreationException e = assertThrows(BeanCreationException.class, StartTest::start);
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
		assertNull(driver.getSessionId());
	}
}
