package io.github.zendevex;

import io.github.zendevex.configuration.BaseConfiguration;
import io.github.zendevex.launcher.LocalContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts one browser for a test class the way a test project does: through Spring.
 */
abstract class BrowserTest {

	static LocalContext context;
	static TestPage page;

	@BeforeAll
	static void start() {
		// A new Spring context for each test class, so each class starts its own browser.
		context = new AnnotationConfigApplicationContext(BaseConfiguration.class).getBean(LocalContext.class);
		page = context.getPageFactory().getPageByClassName(TestPage.class);
	}

	@AfterAll
	static void quit() {
		context.getDriver().quit();
	}
}
