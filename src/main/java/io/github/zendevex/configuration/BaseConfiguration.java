/*
 * Spring configuration that gives out a new browser driver each time one is requested. The driver
 * is built from the browser name, grid flag and grid address properties. A placeholder configurer
 * loads every .properties file on the classpath so that those ${...} values can resolve.
 */
package io.github.zendevex.configuration;

import io.github.zendevex.launcher.BrowserFactory;

import java.io.IOException;
import java.util.Optional;

import org.openqa.selenium.remote.RemoteWebDriver;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

@Configuration
@Lazy
@ComponentScan("io.github.zendevex")
public class BaseConfiguration {

	/**
	 * Prototype scope means each injection point gets its own driver, so each LocalContext created
	 * by Spring drives a separate browser.
	 */
	@Bean
	@Scope("prototype")
	public RemoteWebDriver startBrowser(@Value("${com.med.auto.browser}") String browserName, @Value("${com.med.auto.gridrun}") boolean grid, @Value("${com.med.auto.gridUrl}") String gridUrl) {
		// An unknown or null browser name, or a failed start, comes back as an empty Optional and
		// becomes the exception below.
		Optional<RemoteWebDriver> browser = new BrowserFactory(grid, gridUrl).startBrowser(browserName);
		if (browser.isPresent()) {
			return browser.get();
		} else {
			throw new RuntimeException("Can't start browser...");
		}
	}

	@Bean
	public static PropertySourcesPlaceholderConfigurer placeHolderConfigurer() {
		PropertySourcesPlaceholderConfigurer propertyConfigurer = new PropertySourcesPlaceholderConfigurer();
		try {
			propertyConfigurer.setLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:/**/*.properties"));
		} catch (IOException e) {
			// If scanning fails, the configurer is still returned with no locations set, so the
			// ${...} placeholders have no file to come from.
			e.printStackTrace();
		}
		return propertyConfigurer;
	}
}
