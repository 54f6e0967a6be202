/*
 * Checks that the profiling stack records nothing until it is activated, then builds a parent and
 * child tree from nested push and pop calls. A listener hears begin on each push and end on each
 * pop, so the innermost end comes first.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ProfileMetricStackTest {

	@Test
	public void buildsATreeAndTellsTheListener() {
		final List<String> events = new ArrayList<String>();
		ProfileMetricStack stack = new ProfileMetricStack();
		stack.addProfileListener(new ProfileListener() {
			public void begin(ProfileMetric info) {
				events.add("begin " + info.getResource());
			}

			public void end(ProfileMetric info) {
				events.add("end " + info.getResource());
			}
		});
		// The stack is still inactive, so this push is dropped and raises no event.
		stack.push("ignored");
		assertNull(stack.peek());
		stack.setActive(true);
		stack.push("parent");
		stack.push("child");
		ProfileMetric child = stack.peek();
		stack.pop();
		ProfileMetric parent = stack.peek();
		stack.pop();
		// A third pop on the now empty stack is tolerated and leaves peek null.
		stack.pop();
		assertNull(stack.peek());
		assertSame(parent, child.getParent());
		assertEquals(Collections.singletonList(child), parent.getChildren());
		assertEquals(Arrays.asList("begin parent", "begin child", "end child", "end parent"), events);
	}
}
