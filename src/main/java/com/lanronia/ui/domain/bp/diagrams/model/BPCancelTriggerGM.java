/*
 * Event trigger graphic model for cancel triggers, adding nothing to BPEventTriggerGM.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

public class BPCancelTriggerGM 
    extends BPEventTriggerGM
{
}
