/*
 * Prints collected validation errors to standard output under a heading; a null or empty list
 * prints nothing.
 */
package com.garnolor.server.service.utils;

import java.util.List;

public class ConsoleUtils {

	public static void reportProblems(List<String> messages) {
		if (messages != null && messages.size() > 0) {
			System.out.println("Installation cannot be run because of the following errors: \n");
			for (String err: messages) {
				System.out.println("     " + err);
			}
		}
	}
}
