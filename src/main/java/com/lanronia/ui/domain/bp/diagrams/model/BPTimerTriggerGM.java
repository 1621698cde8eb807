package com.lanronia.ui.domain.bp.diagrams.model;

/**
 * Represents the graphical model for a Timer trigger.
 */
public class BPTimerTriggerGM extends BPEventTriggerGM {
}
