/*
 * Describes four event placements (start, intermediate, end and off-page connector), each giving
 * the EventType markers it allows and a transform type name. Every constant overrides both
 * methods, and toArray supplies the constant names for lists.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

public enum EventFlow {
	Start() {
		public EventType[] getTypes() {
			EventType[] et = {EventType.None, EventType.Message,
					EventType.Timer, EventType.Conditional, EventType.Link,
					EventType.Multiple, EventType.ParallelMultiple};
			return et;
		}
		
		public String getTransformType(){
			return "BPStartEvent";
		}
		
		
	},
	Intermediate() {
		public EventType[] getTypes() {
			EventType[] et = {EventType.None, EventType.Message,
					EventType.Timer, EventType.Error, EventType.Cancel,
					EventType.Compensation, EventType.Conditional, EventType.Link,
					EventType.Multiple, EventType.ParallelMultiple};
			return et;
		}
		public String getTransformType(){
			return "BPIntermediateEvent";
		}
	},
	End() {
		public EventType[] getTypes() {
			EventType[] et = {EventType.None, EventType.Message,
					EventType.Error, EventType.Cancel, EventType.Compensation,
					EventType.Link, EventType.Terminate, EventType.Multiple};
			return et;
		}
		
		public String getTransformType(){
			return "BPEndEvent";
		}
	},
	OffPage() {
		public EventType[] getTypes() {
			EventType[] et = {EventType.Link};
			return et;
		}
		public String getTransformType(){
			return "BPOffPageConnector";
		}
	};

	private static volatile String[] array = null;

	/**
	 * Base default returning null; each of the four constants overrides it and builds a new array
	 * on every call, so callers may modify the result.
	 */
	public EventType[] getTypes() {
		return null;
	}
	
	public String getTransformType(){
		return "";
	}

	/**
	 * Lazily caches the constant names in declaration order, and the clone keeps callers from
	 * altering the cached array.
	 */
	public static String[] toArray() {
		if (array == null) {
			EventFlow[] values = EventFlow.values();
			String[] names = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				names[i] = values[i].toString();
			}
			array = names;
		}
		return array.clone();
	}
}
