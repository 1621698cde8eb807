/*
 * Shape kinds with display labels. strArray is indexed by ordinal, so its order must match the
 * constants: for example RoundRectangle, ordinal 1, gives "Rounded Rectangle".
 */
package com.lanronia.general.infrastructure.shapes.core;

public enum ShapeType {
	Rectangle, RoundRectangle, Circle, Triangle, Pentagon, Diamond, Hexagon, Octagon, Cylinder, Line, Text, Annotation;

	public String getString() {
		return strArray[ordinal()];
	}

	private static String[] strArray = new String[] { "Rectangle", "Rounded Rectangle", "Circle", "Triangle", "Pentagon", "Diamond", "Hexagon", "Octagon",
			"Cylinder", "Line", "Text Label", "Annotation" };

	public static String[] asArray() {
		return strArray;
	}

}
