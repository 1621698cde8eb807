package com.lanronia.infrastructure.businessrules;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ProportionCalculator {

	
	/**
	 * Keys live in a TreeMap, so they must be mutually comparable, and iteration follows key
	 * order.
	 */
	private Map<Object,NumberPair> input = new TreeMap<Object,NumberPair>();
	
	private class NumberPair {
		/** Part of pair; calculatedValue is the starting value for calculations & end value */ 
		int calculatedValue; 
		/** The minimum size can be used to dictate what the smallest size can be after
		 * the calculations are complete */
		int minimum;
		public NumberPair(int base, int minimum) {
		   this.calculatedValue = base;
		   this.minimum = minimum;
		}
		public int getCalculatedValue() {
			return calculatedValue;
		}
		private void setCalculatedValue(int calculatedValue) {
			this.calculatedValue = calculatedValue;
		}
	}
	
	public void addNumberPair(Object object, int base, int minimum) {
		input.put(object,new NumberPair(base,minimum));
	}

	private void addNumberPairs(Map<Object,NumberPair> input) {
		this.input.putAll(input);
	}

    
	public int get(Object object) {
		NumberPair numberPair = input.get(object);
		// The object must have been added first. Otherwise no pair is found and this throws.
		return numberPair.calculatedValue;
	}

	private Map<Object,NumberPair> getAll() {
		return input;
	}

	/**
	 * Rescales every value so the sum equals newSize while no value drops below its minimum.
	 * Example: A(60, min 10), B(40, min 30) scaled to 50. B rounds to 20 < 30 and is fixed at 30,
	 * then A alone is rescaled to 50-30=20.
	 */
	public void calculate(int newSize) {
		int currentSize = getCurrentSize(input);
		//If there's no change then no need to continue.
		if (currentSize == newSize) {
			return;
		}
		//Recursion Base case, if the newSize is less than the minimum all calculations are huge errors
		if (getMinimumSize()>newSize) {
			throw new ArithmeticException();
		}
		
		
		double proportion = (double)newSize/currentSize;
		Map<Object,NumberPair> possibleAcceptedPairs = new TreeMap<Object,NumberPair>();
		Map<Object,NumberPair> acceptedPairs = new TreeMap<Object,NumberPair>();
		int total = 0;
		int totalOfMinimums = 0;
		for (Object key: input.keySet()) {
			NumberPair pair = input.get(key);
			int calculatedValue = (int)Math.round(pair.calculatedValue*proportion);
			if (calculatedValue >= pair.minimum) {
				total+=calculatedValue;
				pair.setCalculatedValue(calculatedValue);
				possibleAcceptedPairs.put(key,pair);
			} else {
				totalOfMinimums+=pair.minimum;
				pair.setCalculatedValue(pair.minimum);
				acceptedPairs.put(key,pair);
			}
		}
		if (totalOfMinimums > 0) {
			int newTotalSize = newSize-totalOfMinimums;
			ProportionCalculator calc = new ProportionCalculator();
			// The recursive call shares these NumberPair objects, so its results update this
			// calculator's values in place.
			calc.addNumberPairs(possibleAcceptedPairs);
			calc.calculate(newTotalSize);
			acceptedPairs.putAll(calc.getAll());
			total = getCurrentSize(acceptedPairs);
		} else {
			acceptedPairs = possibleAcceptedPairs;
		}
		
		// If there are any rounding weirdness take up the extra space with the last item.
		if (total != newSize) {
			int gap = newSize-total;
			handleRoundingGap(acceptedPairs,gap);
		}
	}

	private void handleRoundingGap(Map<Object, NumberPair> calculatedList, int gap) {
		// The remainder goes to the last pair in key order. It must not exceed the number of
		// pairs, else rounding alone cannot explain it and this throws.
		if (calculatedList.isEmpty()) throw new ArithmeticException();
		
		int lastElementLocation = calculatedList.size()-1;
		ArrayList<NumberPair> values = new ArrayList<NumberPair>(calculatedList.values());
		NumberPair pair = values.get(lastElementLocation);
		
		if (Math.abs(gap) <= calculatedList.size()) {
			pair.calculatedValue += gap;
		} else {
			throw new ArithmeticException();
		}
	}

	/**
     * Sums the calculated values of the given pairs.
     */
    public int getCurrentSize(Map<Object,NumberPair> numberPairs) {
        int total = 0;
		for (NumberPair pair: numberPairs.values()) {
			total += pair.calculatedValue;
		}
        return total;
	}

	public int getMinimumSize() {
        int total = 0;
		for (NumberPair pair: input.values()) {
			total += pair.minimum;
		}
        return total;
	}
}
