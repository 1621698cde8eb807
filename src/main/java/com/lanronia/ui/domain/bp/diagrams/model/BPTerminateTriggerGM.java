package com.lanronia.ui.domain.bp.diagrams.model;

/**
 * Represents the graphical model for a Terminate trigger.
 */
public class BPTerminateTriggerGM extends BPEventTriggerGM {
}
