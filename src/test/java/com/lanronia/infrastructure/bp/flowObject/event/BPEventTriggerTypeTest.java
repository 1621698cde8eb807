/*
 * Checks the names that BPEventTriggerType returns for trigger types in each event context: end,
 * interrupting and non-interrupting, their sub-process forms, intermediate catch and plain
 * intermediate. Every assertion fixes one entry. In the last test, Compensation and Error have
 * their own intermediate names while Escalation has an empty one.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BPEventTriggerTypeTest {

	@Test
	public void errorAndEscalationAreNamedAsThemselves() {
		assertEquals("Error", BPEventTriggerType.Error.getStringEnd());
		assertEquals("Escalation", BPEventTriggerType.Escalation.getStringEnd());
		assertEquals("Error", BPEventTriggerType.Error.getStringInterrupting());
		assertEquals("Escalation", BPEventTriggerType.Escalation.getStringSubProcessInterrupting());
	}

	@Test
	public void signalTimerAndConditionalAreNamedAsThemselves() {
		assertEquals("Signal", BPEventTriggerType.Signal.getStringIntermediateCatch());
		assertEquals("Timer", BPEventTriggerType.Timer.getStringIntermediateCatch());
		assertEquals("Conditional", BPEventTriggerType.Conditional.getStringInterrupting());
		assertEquals("Signal", BPEventTriggerType.Signal.getStringNonInterrupting());
		assertEquals("Signal", BPEventTriggerType.Signal.getStringSubProcessInterrupting());
		assertEquals("Conditional", BPEventTriggerType.Conditional.getStringSubProcessNonInterrupting());
	}

	@Test
	public void intermediateTriggersAreNamedByTheirOwnEntries() {
		assertEquals("Compensation", BPEventTriggerType.Compensation.getStringIntermediate());
		assertEquals("Error", BPEventTriggerType.Error.getStringIntermediate());
		// For Escalation the plain intermediate entry is an empty string, not null.
		assertEquals("", BPEventTriggerType.Escalation.getStringIntermediate());
	}
}
