package com.lanronia.ui.domain.bp.diagrams.model;

/**
 * Implements a gef model element for a BP Error
 */
public class BPErrorTriggerGM extends BPEventTriggerGM {
}
