/*
 * Creates page objects by reflection, passing the shared LocalContext to the page's public
 * constructor. An overload also passes the class of the previous page. Any lookup or construction
 * failure is logged at debug level and yields null.
 */
package io.github.zendevex.launcher;

import io.github.zendevex.logging.Logging;

import java.lang.reflect.InvocationTargetException;

/**
 * PageFactory class is used to simplify initializing pages
 * with context in the tests
 */
public class PageFactory implements Logging {

	private LocalContext context;

	/**
	 * Package-private, so code outside this package gets instances through
	 * LocalContext.getPageFactory.
	 */
	PageFactory(LocalContext context) {
		this.context = context;
	}

	public <T> T getPageByClassName(Class<T> className) {
		try {
			// getConstructor finds only public constructors, so the page class needs a public
			// constructor taking exactly one LocalContext.
			return className.getConstructor(LocalContext.class).newInstance(context);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			getLogger().debug(e.getMessage());
			return null;
		}
	}

	public <T, P> T getPageByClassName(Class<T> className, Class<P> prevPage) {
		try {
			// The page class needs a public constructor taking exactly (LocalContext, Class).
			return className.getConstructor(LocalContext.class, Class.class).newInstance(context, prevPage);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
			getLogger().debug(e.getMessage());
			return null;
		}
	}
}
