package com.lanronia.commons.utils;

/**
 * A pair of values, such as a key and its value.
 */
public class ETPairT<A, B>
{
	private A paramOne;

	private B paramTwo;

	public ETPairT()
	{
	}

	public ETPairT(A paramOne, B paramTwo)
	{
		this.paramOne = paramOne;
		this.paramTwo = paramTwo;
	}

	public A getParamOne()
	{
		return paramOne;
	}

	public void setParamOne(A paramOne)
	{
		this.paramOne = paramOne;
	}

	public B getParamTwo()
	{
		return paramTwo;
	}

	public void setParamTwo(B paramTwo)
	{
		this.paramTwo = paramTwo;
	}
}
