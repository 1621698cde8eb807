/*
 * Declares a subclass of BPEventTriggerGM that inherits all its behaviour unchanged.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

public class BPRuleTriggerGM extends BPEventTriggerGM{
}
