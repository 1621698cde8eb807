package com.lanronia.ui.domain.bp.diagrams.model;

/**
 * Implements a gef model element for a BP Escalation
 */
public class BPEscalationTriggerGM extends BPEventTriggerGM{
}
