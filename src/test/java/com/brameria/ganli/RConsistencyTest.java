/*
 * A check that the committed R class and aapt's generated R.txt agree entry for entry. Each R.txt
 * line is looked up by reflection as a field of the matching nested R class, and both int and
 * int[] values are compared. A line with no matching field, or a differing value, becomes a
 * problem that fails the single assertion at the end. R fields with no line in R.txt are only
 * printed and do not fail the test.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** Committed R must match aapt's target/aapt/R.txt. On failure: fix R.java, rerun tools/PublicXml.java. */
public class RConsistencyTest {
	@Test
	public void committedRMatchesAapt() throws Exception {
		List<String> problems = new ArrayList<String>();
		Set<String> seen = new HashSet<String>();
		for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) continue;
			// The limit of 4 keeps an int[] value containing spaces whole in p[3]; for example,
			// "int[] styleable X { 0x7f010000, 0x7f010001 }" gives p[3] = "{ 0x7f010000,
			// 0x7f010001 }".
			String[] p = line.split(" ", 4); // int|int[] type name value
			String key = p[1] + "." + p[2];
			seen.add(key);
			Field f;
			try {
				// Resource types are nested classes, so R.attr is loaded as R$attr.
				f = Class.forName("com.brameria.ganli.R$" + p[1]).getField(p[2]);
			} catch (ReflectiveOperationException e) {
				problems.add("missing in R: " + line);
				continue;
			}
			if (p[0].equals("int[]")) {
				String body = p[3].replace("{", "").replace("}", "").trim();
				// Empty braces give a zero-length array, because splitting "" would yield one
				// empty string that Integer.decode rejects.
				String[] parts = body.isEmpty() ? new String[0] : body.split("\\s*,\\s*");
				int[] want = new int[parts.length];
				for (int i = 0; i < parts.length; i++) want[i] = Integer.decode(parts[i].trim());
				int[] have = (int[]) f.get(null);
				if (!Arrays.equals(want, have)) problems.add("differs: " + key + " R=" + Arrays.toString(have) + " aapt=" + Arrays.toString(want));
			} else {
				int want = Integer.decode(p[3].trim());
				int have = f.getInt(null);
				if (want != have) problems.add(String.format("differs: %s R=0x%08x aapt=0x%08x", key, have, want));
			}
		}
		List<String> undefined = new ArrayList<String>();
		// Only nested classes' static fields are checked, keyed by simple class name, the same way
		// seen keys were built.
		for (Class<?> type : R.class.getClasses())
			for (Field f : type.getFields())
				if (Modifier.isStatic(f.getModifiers()) && !seen.contains(type.getSimpleName() + "." + f.getName()))
					undefined.add("R." + type.getSimpleName() + "." + f.getName());
		if (!undefined.isEmpty())
			System.out.println("R entries with no resource in res/ (" + undefined.size() + "): " + undefined);
		assertTrue(problems.size() + " problem(s):\n" + String.join("\n", problems), problems.isEmpty());
	}
}
