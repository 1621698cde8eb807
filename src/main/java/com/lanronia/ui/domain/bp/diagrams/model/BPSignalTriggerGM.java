/*
 * Signal event trigger with no behaviour beyond its superclass.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

public class BPSignalTriggerGM extends BPEventTriggerGM 
{
	
}
