/*
 * Checks that an IabException built from a number, a message and a cause gives back that message
 * both from itself and from its result, and keeps the cause it was given.
 */
package com.miletor.en.inappbilling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IabExceptionTest {

	@Test
	public void carriesItsResultAndTheResultsMessage() {
		IllegalStateException cause = new IllegalStateException();
		IabException e = new IabException(6, "Error refreshing inventory", cause);

		assertEquals("Error refreshing inventory", e.getMessage());
		assertEquals("Error refreshing inventory", e.getResult().getMessage());
		assertSame(cause, e.getCause());
	}
}
