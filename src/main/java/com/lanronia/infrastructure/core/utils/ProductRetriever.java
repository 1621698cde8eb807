package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;

/**
 * A helper class useful for the retrieval of product or common services
 */
public class ProductRetriever 
{
	/**
	 * Retrieves the interface to the CORE product  
	 */
	public static ICoreProduct retrieveProduct()
	{
		//Get the handle to the core product
		CoreProductManager manager = CoreProductManager.instance();
		// Each call asks the CoreProductManager singleton again. Nothing is cached here.
		return manager.getCoreProduct();
	}
}
