/*
 * Message trigger model that only inherits event trigger behaviour.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

public class BPMessageTriggerGM extends BPEventTriggerGM
{

}
