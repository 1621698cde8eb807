/*
 * Data feed source; type, location and elements come from DataSource.
 */
package com.lanronia.edo.infrastructure.core;

public class DataFeed extends DataSource implements IDataFeed {


}
