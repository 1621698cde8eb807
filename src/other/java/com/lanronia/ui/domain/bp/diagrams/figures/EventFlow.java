/*
 * Lists the positions an event can take. Each constant returns the EventType values allowed there
 * and a transform type string. getTypes builds a new array on every call. toArray caches the
 * constant names once and hands out copies.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

public enum EventFlow {
	Start {
		@Override
		public EventType[] getTypes() {
			EventType[] et = {
					EventType.None,
					EventType.Message,
					EventType.Timer,
					EventType.Rule,
					EventType.Link,
					EventType.Multiple
			};
			return et;
		}
		
		@Override
		public String getTransformType() {
			return "BPStartEvent";
		}
	},
	Intermediate {
		@Override
		public EventType[] getTypes() {
			EventType[] et = {
					EventType.None,
					EventType.Message,
					EventType.Timer,
					EventType.Error,
					EventType.Cancel,
					EventType.Compensation,
					EventType.Rule,
					EventType.Link,
					EventType.Multiple
			};
			return et;
		}
		
		@Override
		public String getTransformType() {
			return "BPIntermediateEvent";
		}
	},
	End {
		@Override
		public EventType[] getTypes() {
			EventType[] et = {
					EventType.None,
					EventType.Message,
					EventType.Error,
					EventType.Cancel,
					EventType.Compensation,
					EventType.Link,
					EventType.Terminate,
					EventType.Multiple
			};
			return et;
		}
		@Override
		public String getTransformType() {
			return "BPEndEvent";
		}
	},
	OffPage {
		@Override
		public EventType[] getTypes() {
			EventType[] et = {
					EventType.Link
			};
			return et;
		}
		
		@Override
		public String getTransformType() {
			return "BPOffPageConnector";
		}
	};
	
	/**
	 * Each of the four constants overrides both methods, so these defaults (null and empty) are
	 * not returned by any of them.
	 */
	public EventType[] getTypes() {
		return null;
	}
	
	public String getTransformType() {
		return "";
	}
	
	/**
	 * Lazily filled cache of constant names. Concurrent first calls may each build an equal array,
	 * and the last write is kept.
	 */
	private static volatile String[] array = null;
	public static String[] toArray() {
		if(array==null) {
			EventFlow[] values = values();
			String[] names = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				names[i] = values[i].toString();
			}			
			array = names;
		}
		// A copy is returned, so callers cannot change the cached names.
		return array.clone(); 
	}
}
