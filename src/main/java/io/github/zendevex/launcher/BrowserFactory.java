/*
 * Starts a local or grid-hosted Chrome or Firefox session and applies the same window and timeout
 * settings to it. The grid flag, fixed at construction, decides what the private builders do. With
 * the flag set, they create a RemoteWebDriver against the grid address. Otherwise they set up a
 * local driver binary through WebDriverManager. Failures come back as an empty Optional rather
 * than an exception.
 */
package io.github.zendevex.launcher;

import io.github.bonigarcia.wdm.WebDriverManager;
import io.github.zendevex.logging.Logging;

import java.net.URL;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.LocalFileDetector;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * BrowserFactory class is responsible for initializing browsers
 * based on Base Test configuration.
 * Currently supported Chrome and Firefox browsers.
 */
public class BrowserFactory implements Logging {

	private final boolean grid;
	private final String gridUrl;

	public BrowserFactory(boolean grid, String gridUrl) {
		this.grid = grid;
		this.gridUrl = gridUrl;
	}

	/**
	 * The name is matched case-insensitively, so "Chrome" and "CHROME" both select Chrome; any
	 * other value, or null, leaves the result empty.
	 */
	public Optional<RemoteWebDriver> startBrowser(String browser) {
		Optional<RemoteWebDriver> driver = Optional.empty();
		try {
			if (browser != null && browser.equalsIgnoreCase("chrome")) {
				driver = getChrome();
			} else if (browser != null && browser.equalsIgnoreCase("firefox")) {
				driver = getFirefox();
			}
			// Settings applied: maximized window, a 30 second implicit wait for element lookups,
			// and 120 seconds each for page loads and asynchronous scripts.
			if (driver.isPresent()){
				driver.get().manage().window().maximize();
				driver.get().manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
				driver.get().manage().timeouts().pageLoadTimeout(120, TimeUnit.SECONDS);
				driver.get().manage().timeouts().setScriptTimeout(120, TimeUnit.SECONDS);
				if (grid) {
					// In grid mode, file paths typed into upload inputs are read from this machine
					// and sent to the remote node.
					driver.get().setFileDetector(new LocalFileDetector());
				}
			}

		} catch (Throwable e){
			getLogger().debug(e.getMessage());
		}
		return driver;
	}

	private Optional<RemoteWebDriver> getFirefox() {
		try {
			if (grid) {
				return Optional.of(new RemoteWebDriver(new URL(gridUrl), DesiredCapabilities.firefox()));
			}
			WebDriverManager.firefoxdriver().setup();
			FirefoxOptions fireOpt = new FirefoxOptions();
			return Optional.of(new FirefoxDriver(fireOpt));
		} catch (Exception e) {
			// Unlike the Chrome path, this failure is not logged.
			return Optional.empty();
		}
	}

	private Optional<RemoteWebDriver> getChrome() {
		try {
			if (grid) {
				DesiredCapabilities desiredCapabilities = DesiredCapabilities.chrome();
				return Optional.of(new RemoteWebDriver(new URL(gridUrl), desiredCapabilities));
			} else {
				WebDriverManager.chromedriver().setup();
				ChromeOptions options = new ChromeOptions();
				// Turns off Chrome's automation extension and info bar, and accepts invalid or
				// self-signed HTTPS certificates.
				options.setExperimentalOption("useAutomationExtension", false);
				options.addArguments("disable-infobars");
				options.setAcceptInsecureCerts(true);
				return Optional.of(new ChromeDriver(options));
			}
		} catch (Exception e) {
			getLogger().debug(e.getMessage());
			return Optional.empty();
		}
	}
}
