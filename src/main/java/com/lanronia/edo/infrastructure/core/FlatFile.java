/*
 * Flat file source; all of its members come from DataSource.
 */
package com.lanronia.edo.infrastructure.core;

public class FlatFile extends DataSource implements IFlatFile {


}
