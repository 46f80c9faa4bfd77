/*
 * Checks that every message key the program's sources read exists in its bundle. It scans each
 * Java file under src/main/java with two patterns. getString calls are matched against the commons
 * bundle or the program bundle, and quoted "menus." keys against the program bundle. A key built
 * with typeObject is expanded once for each lookup-window type. All missing keys are gathered and
 * reported together.
 */
package com.ralmetor.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MessagesTest {

	/**
	 * The values typeObject takes in the built keys, also used to check the window.movies.titles
	 * keys.
	 */
	private static final String[] TYPES = {"actors", "directors", "origins", "types"};

	/** Every key that the sources read, literal or built for each kind of lookup window, is in its bundle */
	@Test
	void bundlesHoldEveryKeyTheCodeReads() throws Exception {
		ResourceBundle program = ResourceBundle.getBundle("com.ralmetor.gui.messages");
		ResourceBundle commons = ResourceBundle.getBundle("com.ralmetor.commons.messages");
		List<String> missing = new ArrayList<>();
		int keys = 0;
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				String source = Files.readString(file);
				// Group 1 picks the bundle, group 2 is the literal key, and group 4 is the text
				// after "+ typeObject +". Group 5 marks a trailing typeObject. For instance,
				// getString("a." + typeObject + ".b" + typeObject) yields "a.actors.bactors" and
				// three more keys, one per type.
				Matcher m = Pattern.compile("(MessagesCommons|Messages|bundle)\\.getString\\(\\s*\"([^\"]+)\"\\s*(\\)|\\+\\s*typeObject\\s*\\+\\s*\"([^\"]*)\"(\\s*\\+\\s*typeObject)?)").matcher(source);
				while (m.find()) {
					ResourceBundle bundle = m.group(1).equals("MessagesCommons") ? commons : program;
					for (String type : m.group(4) == null ? new String[] {""} : TYPES) {
						String key = m.group(4) == null ? m.group(2) : m.group(2) + type + m.group(4) + (m.group(5) == null ? "" : type);
						keys++;
						if (!bundle.containsKey(key)) {
							missing.add(file.getFileName() + ": " + key);
						}
					}
				}
				Matcher menus = Pattern.compile("\"(menus\\.[a-z.]+)\"").matcher(source);
				while (menus.find()) {
					keys++;
					if (!program.containsKey(menus.group(1))) {
						missing.add(file.getFileName() + ": " + menus.group(1));
					}
				}
			}
		}
		for (String type : TYPES) {
			assertTrue(program.containsKey("window.movies.titles." + type), type);
		}
		// More than 200 keys must have been checked, so a pattern that stopped matching cannot
		// pass with an empty missing list.
		assertTrue(keys > 200, "keys found: " + keys);
		assertEquals(List.of(), missing);
	}
}
