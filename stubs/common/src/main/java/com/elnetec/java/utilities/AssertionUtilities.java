/*
 * Stand-in for the maker's assertion utilities (not served by any registry): only the members that
 * the project calls. A failed parameter assertion throws IllegalArgumentException, a failed state
 * assertion IllegalStateException.
 */
package com.elnetec.java.utilities;

public final class AssertionUtilities {

	private AssertionUtilities() {
	}

	public static void assertParameterNotNull(Object parameter, String parameterName) {
		if (parameter == null) {
			throw new IllegalArgumentException(String.format("Parameter '%s' must not be null.", parameterName));
		}
	}

	public static void assertParameterNotEmpty(String parameter, String parameterName) {
		if (parameter == null || parameter.isEmpty()) {
			throw new IllegalArgumentException(String.format("Parameter '%s' must not be empty.", parameterName));
		}
	}

	public static void assertStateNotNull(Object state, String message) {
		assertStateIsTrue(state != null, message);
	}

	public static void assertStateIsTrue(boolean state, String message) {
		if (!state) {
			throw new IllegalStateException(message);
		}
	}
}
