/*
 * Lazily created singleton that holds the current core product. It starts with
 * NullCoreProduct.INSTANCE rather than null, but CoreProduct.quit sets it to null.
 */
package com.lanronia.infrastructure.coreapplication;

public class CoreProductManager
{
	private ICoreProduct m_CoreProduct = NullCoreProduct.INSTANCE;
	private static CoreProductManager m_Singleton = null;

	public static CoreProductManager instance()
	{
		if (m_Singleton == null)
		{
			m_Singleton = new CoreProductManager();
		}

		return m_Singleton;
	}

	private CoreProductManager()
	{
	}

	/**
	 * @return the ICoreProduct
	 */
	public ICoreProduct getCoreProduct()
	{
		return m_CoreProduct;
	}

	/**
	 * @param value
	 */
	public void setCoreProduct(ICoreProduct value)
	{
		m_CoreProduct = value;
	}

}
