/*
 * Empty marker type that AbstractBaseElement implements to tag framework elements.
 */
package io.github.zendevex.ui.elements;

public interface Element {}
