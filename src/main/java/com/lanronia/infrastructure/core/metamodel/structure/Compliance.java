package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * The BPMN specification an element belongs to. All elements are valid under every project
 * validation setting.
 */
public enum Compliance
{
	All,
	BPMN_1,
	BPMN_2;
}
