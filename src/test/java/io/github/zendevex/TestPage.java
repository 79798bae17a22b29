/*
 * Opens test pages by file URL and finds elements by id through the context's driver. The static
 * block runs once, when the class loads, and copies the jQuery webjar file into the pages
 * directory before any page can open.
 */
package io.github.zendevex;

import io.github.zendevex.launcher.LocalContext;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Page object over the pages in src/test/resources/pages, built by the framework's PageFactory.
 */
public class TestPage {

	/**
	 * Resolved from the classpath, so it points at the copied test resources.
	 */
	private static final Path PAGES;

	static {
		// The pages load jQuery from the webjar, copied beside them
		try (InputStream jquery = TestPage.class.getResourceAsStream("/META-INF/resources/webjars/jquery/3.7.1/jquery.min.js")) {
			PAGES = Paths.get(TestPage.class.getResource("/pages").toURI());
			Files.copy(jquery, PAGES.resolve("jquery.js"), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			// A failure here aborts class loading, so every test that touches TestPage fails.
			throw new ExceptionInInitializerError(e);
		}
	}

	private final LocalContext context;
	/**
	 * Set only by the two-argument constructor and null otherwise; LocalContextTest reads it.
	 */
	Class<?> previousPage;

	public TestPage(LocalContext context) {
		this.context = context;
	}

	public TestPage(LocalContext context, Class<?> previousPage) {
		this(context);
		this.previousPage = previousPage;
	}

	public TestPage open(String page) {
		// The directory URI ends with a slash, so the name is appended directly and may carry a
		// query such as "wait.html?jquery".
		context.getDriver().get(PAGES.toUri() + page);
		return this;
	}

	public WebElement find(String id) {
		return context.getDriver().findElement(By.id(id));
	}
}
